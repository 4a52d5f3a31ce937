/*
 * Groups ranking results for two periods. It holds a daily and a monthly list of RankingData, plus
 * the current user's own daily and monthly entries kept apart from those lists. Accessors store
 * and return references as given, and any field never set stays null.
 */
package com.sellarix.data;

import java.util.List;

public class RankingListData {
    private List<RankingData> dailyList;
    private List<RankingData> monthlyList;

    public List<RankingData> getDailyList()
    {
        return dailyList;
    }
    public void setDailyList(List<RankingData> dailyList)
    {
        this.dailyList=dailyList;
    }
    public List<RankingData> getMonthlyList()
    {
        return monthlyList;
    }
    public void setMonthlyList(List<RankingData> monthlyList)
    {
        this.monthlyList=monthlyList;
    }

    private RankingData mydaily;
    private RankingData mymonthly;
    public RankingData getMydaily()
    {
        return mydaily;
    }
    public void setMydaily(RankingData mydaily)
    {
        this.mydaily=mydaily;
    }
    public RankingData getMymonthly()
    {
        return mymonthly;
    }
    public void setMymonthly(RankingData mymonthly)
    {
        this.mymonthly=mymonthly;
    }

}
