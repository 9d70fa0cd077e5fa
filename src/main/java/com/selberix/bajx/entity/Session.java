/*
 * Turns a class-period number from 1 to 10 into its display label: the constructor stores the
 * number, and getSessionName picks the label by switching on it against the ten constants.
 */
package com.selberix.bajx.entity;

/**
 * 节
 */

public class Session {
    //课程节
    private int session;

    /**
     * Each constant is the period number in its name and serves only as a case label in
     * getSessionName.
     */
    private static final int FIRST_SESSION = 1;
    private static final int SECOND_SESSION = 2;
    private static final int HTREE_SESSION = 3;
    private static final int FOURTH_SESSION = 4;
    private static final int FIFTH_SESSION = 5;
    private static final int SIXTH_SESSION = 6;
    private static final int SEVENTH_SESSION = 7;
    private static final int EIGHTH_SESSION = 8;
    private static final int NINTH_SESSION = 9;
    private static final int TENTH_SESSION = 10;

    /**
     * 当前第几节
     * @param session
     */
    public Session(int session) {
        this.session = session;
    }

    public  String getSessionName(){
        // Stays empty when no case matches, so a period outside 1 to 10, such as 0 or 11, yields
        // an empty label rather than an exception; new Session(3), for example, reaches the third
        // case and returns 第3节.
        String name = "";

        switch (session){
            case FIRST_SESSION:
                name  ="第1节";
                break;
            case SECOND_SESSION:
                name  ="第2节";
                break;
            case HTREE_SESSION:
                name  ="第3节";
                break;
            case FOURTH_SESSION:
                name  ="第4节";
                break;
            case FIFTH_SESSION:
                name  ="第5节";
                break;
            case SIXTH_SESSION:
                name  ="第6节";
                break;
            case SEVENTH_SESSION:
                name  ="第7节";
                break;
            case EIGHTH_SESSION:
                name  ="第8节";
                break;
            case NINTH_SESSION:
                name  ="第9节";
                break;
            case TENTH_SESSION:
                name  ="第10节";
                break;
        }

        return name;
    }
}
