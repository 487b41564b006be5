/*
 * A Runnable that carries a URL and a weight, plus a comparator that puts heavier download tasks
 * first.
 */
package com.obvizo.v2.core.common.utils;

import java.util.Comparator;

public abstract class DownloadRunnable implements Runnable {
    /**
     * Sorts by weight, highest first: with lhs 5 and rhs 2 it returns 2 - 5 = -3, so weight 5
     * comes first. A pair that includes any other kind of Runnable compares as equal.
     */
    public static Comparator<Runnable> COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if(lhs instanceof DownloadRunnable && rhs instanceof DownloadRunnable){
                return ((DownloadRunnable) rhs).getWeight() - ((DownloadRunnable) lhs).getWeight();
            }
            else{
                return 0;
            }
        }
    };
    private int mWeight;
    protected String mUrl;

    public DownloadRunnable(int weight, String url){
        mWeight = weight;
        mUrl = url;
    }

    public String getUrl(){
        return mUrl;
    }

    public int getWeight(){
        return mWeight;
    }
}
