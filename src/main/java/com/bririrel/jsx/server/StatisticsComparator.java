/*
 * A comparator that ranks Statisticss rows by one count fixed at construction and flips the sign
 * of the result for descending order.
 */
package com.bririrel.jsx.server;

import com.bririrel.jsx.domain.Statisticss;
import com.bririrel.jsx.enums.StatisticsSortType;

import java.util.Comparator;

/**
 * Orders statistics rows by one column: SCANNUM views, COLLECTNUM favorites, POSTNUM posts,
 * GOODNUM praises; ascending when isSortUp, else descending. NONE (or null) keeps the order.
 */
public class StatisticsComparator implements Comparator<Statisticss> {
    private final StatisticsSortType sortType;
    private final boolean isSortUp;

    public StatisticsComparator(StatisticsSortType sortType, boolean isSortUp) {
        this.sortType = sortType;
        this.isSortUp = isSortUp;
    }

    @Override
    public int compare(Statisticss a, Statisticss b) {
        // With no sort type every pair compares equal, so a stable sort such as List.sort leaves
        // the rows in their current order.
        if (sortType == null) {
            return 0;
        }
        int result;
        switch (sortType) {
            case SCANNUM:
                result = Integer.compare(a.getViewCount(), b.getViewCount());
                break;
            case COLLECTNUM:
                result = Integer.compare(a.getFavoriteCount(), b.getFavoriteCount());
                break;
            case POSTNUM:
                result = Integer.compare(a.getPostCount(), b.getPostCount());
                break;
            case GOODNUM:
                result = Integer.compare(a.getPraiseCount(), b.getPraiseCount());
                break;
            default:
                return 0;
        }
        // Integer.compare yields -1, 0 or 1, so negating it cannot overflow; views 3 against 5
        // give -1 ascending and 1 descending.
        return isSortUp ? result : -result;
    }
}
