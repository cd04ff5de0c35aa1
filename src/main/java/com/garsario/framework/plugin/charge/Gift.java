/*
 * Applies rewards to the game's static state. activeBySms loads the activation state, sets a
 * settings entry and saves it back. addGift routes a count by the shared gift_type and pays out
 * only for type 1, as gold to the first player, and getGiftType names the current type.
 */
package com.garsario.framework.plugin.charge;

import org.garsario.game.ActivationState;
import org.garsario.game.CGame;

public class Gift {
	/**
	 * 激活游戏
	 */
	public void activeBySms() {
		ActivationState.load();
		CGame.settings[7] = 4;
		ActivationState.save();
	}

	/**
	 * 按礼物类型发放礼物
	 * 
	 * @param giftNumber
	 */
	public void addGift(int giftNumber) {
		switch (gift_type) {
		case 1:
			addGold(giftNumber);
			break;
		}
	}

	public void addGold(int giftNumber) {
		CGame.players[0].addGold(giftNumber);
	}

	public static int gift_type = 1;

	public static int gift_count = 0;

	public String getGiftType() {
		String type;
		switch (gift_type) {
		case 1:
			type = "Gold";
			break;
		case 2:
			type = "水晶";
			break;
		default:
			type = "乐币";
			break;
		}
		return type;
	}
	
	public boolean isActGame(){
		return ActivationState.activated[0];
	}
}
