/*
 * Orders categories by score, highest first, so the top result sorts first.
 */
package com.welrino.welrino_ai.classify.audio.fragment

import java.util.Comparator
import org.tensorflow.lite.support.label.Category

/**
 *  분류 결과 내림차순 정렬
 */
class ScoreComparator : Comparator<Category> {
    override fun compare(first: Category?, second: Category?): Int {
        return second!!.score.compareTo(first!!.score)
    }

}
