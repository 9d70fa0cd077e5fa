/*
 * Shows one more optional vote-option row each time SendVoteActivity's add button is tapped, then
 * renumbers the visible rows so the options stay numbered in order. It takes the first hidden row
 * among fiveItem, sixItem and sevenItem. Once all three rows are visible, it hides eightItem.
 */
package com.selberix.bajx.activity;

import android.view.View;

class AddOptionClickListener implements View.OnClickListener {

    final SendVoteActivity activity;

    AddOptionClickListener(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // fiveItem always follows the two fixed options, so it always gets the option-three label,
        // and any visible later rows move to four and five.
        if (activity.fiveItem.getVisibility() == View.GONE) {
            activity.fiveItem.setVisibility(View.VISIBLE);
            activity.fiveOption.setText("选项三:");

            if (activity.sixItem.getVisibility() == View.VISIBLE) {
                activity.sixOption.setText("选项四:");
                if (activity.sevenItem.getVisibility() == View.VISIBLE) {
                    activity.sevenOption.setText("选项五:");
                    activity.eightItem.setVisibility(View.GONE);
                }
            } else if (activity.sevenItem.getVisibility() == View.VISIBLE) {
                activity.sevenOption.setText("选项四:");
            }

        } else if (activity.sixItem.getVisibility() == View.GONE) {
            // Example: five and seven are visible and six is hidden. A tap shows six as option
            // four, relabels seven as option five and hides eightItem.
            activity.sixItem.setVisibility(View.VISIBLE);
            activity.sixOption.setText("选项四:");
            if (activity.sevenItem.getVisibility() == View.VISIBLE) {
                activity.sevenOption.setText("选项五:");
                activity.eightItem.setVisibility(View.GONE);
            }
        } else if (activity.sevenItem.getVisibility() == View.GONE) {
            activity.sevenItem.setVisibility(View.VISIBLE);
            activity.sevenOption.setText("选项五:");
            activity.eightItem.setVisibility(View.GONE);
        }

    }
}
