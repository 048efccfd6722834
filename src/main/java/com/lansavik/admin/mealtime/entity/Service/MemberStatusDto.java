/*
 * Snapshot of a member's counters and balances: social counts, unread counts, points, wallet
 * money, donation totals, a sign-in flag and an IM token.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class MemberStatusDto {
    public int FriendsCount;

    public int FollowingCount;

    public int InviteCount;

    public int TribeCount;

    /**
     * IdealMoney is a double while DonateIdealMoney is a float, so arithmetic that mixes the two
     * widens the float.
     */
    public double IdealMoney;

    public String ImToken;

    public float DonateIdealMoney;

    public int Integral;

    public int UnreadNotificationCount;

    public int UnreadStearmsCount;

    public int DonateIntegralCount;

    public int FollowerCount;

    public int DonateVoteCount;

    public boolean IsSignIn;
}
