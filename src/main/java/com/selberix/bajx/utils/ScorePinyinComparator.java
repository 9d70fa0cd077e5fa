/*
 * Orders scores ascending by the natural ordering of whatever getNo returns.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Score;

import java.util.Comparator;

public class ScorePinyinComparator implements Comparator<Score> {
    @Override
    public int compare(Score lhs, Score rhs) {
        return lhs.getNo().compareTo(rhs.getNo());

    }
}
