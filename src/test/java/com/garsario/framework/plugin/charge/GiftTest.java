/*
 * Tests Gift against the game's static state after a fresh game activity start. A gold gift adds
 * to the first player's gold while gift_type is 1 and adds nothing for type 2. Activation by SMS
 * ends with settings[7] at 4 and is saved through ActivationState, so it comes back after the
 * settings are zeroed and loaded again.
 */
package com.garsario.framework.plugin.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsario.framework.core.JoyLibActivity;

import org.garsario.game.ActivationState;
import org.garsario.game.CGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	private final Gift gift = new Gift();

	@Before
	public void start() {
		Robolectric.buildActivity(JoyLibActivity.class).setup();
	}

	@Test
	public void giftsGiveGoldForTheirType() {
		int gold = CGame.players[0].gold;
		gift.addGift(50);
		assertEquals(gold + 50, CGame.players[0].gold);
		assertEquals("Gold", gift.getGiftType());
		try {
			// Type 2 gives no gold. The finally puts type 1 back, the type the first part of this
			// test relies on.
			Gift.gift_type = 2;
			gift.addGift(50);
			assertEquals(gold + 50, CGame.players[0].gold);
			assertEquals("水晶", gift.getGiftType());
			Gift.gift_type = 3;
			assertEquals("乐币", gift.getGiftType());
		} finally {
			Gift.gift_type = 1;
		}
	}

	@Test
	public void activationBySmsIsSavedAndLoaded() {
		// Loads what storage holds at this start; the check below expects it to hold no
		// activation.
		ActivationState.load();
		assertFalse(gift.isActGame());
		gift.activeBySms();
		assertTrue(gift.isActGame());

		// a new start: the settings are lost until they are loaded
		CGame.settings = new int[8];
		ActivationState.activated[0] = false;
		ActivationState.load();
		assertEquals(4, CGame.settings[7]);
		assertTrue(gift.isActGame());
	}
}
