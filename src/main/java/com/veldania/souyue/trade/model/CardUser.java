/*
 * Holds the current card user in a static field that CardHomeActivity sets and request code reads;
 * it is null until set.
 */
package com.veldania.souyue.trade.model;

/**
 * 当前登录的打卡用户，由宿主应用登录后交入
 */
public class CardUser {

    private static CardUser cardUser;

    public String uid;
    /** 每天应打卡次数 */
    public String cardNum;
    /** 绑定的设备 */
    public String binding;

    public static CardUser getCardUser() {
        return cardUser;
    }

    public static void setCardUser(CardUser user) {
        cardUser = user;
    }
}
