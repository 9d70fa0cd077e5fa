/*
 * Builds a voting screen as one list. Row 0 is a header with the deadline and the title, and each
 * later row shows option position-1 of the list. Whether the user has voted decides between a
 * result row and a choice row. That flag comes from the vote's yesorno value and can be changed
 * later through setVoted. A result row shows a percentage, a progress bar and a highlight. A
 * choice row shows a check mark, taken from selectedIndex for single-choice votes and from the
 * list returned by getSelectArrays for multi-choice votes.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.VoteDetail;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.utils.Percentage;

import java.util.ArrayList;
import java.util.List;

public class VotingListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Raw list; each element is cast to VoteDetail in getView.
     */
    private List lists;

    /**
     * Compared with each option's total in getView to pick the max or min progress drawable; both
     * stay 0 until set.
     */
    private int maxValues;
    private int minValues;

    /**
     * Row position of the single-choice pick; -1 matches no row because positions start at 0.
     */
    private int selectedIndex;
    private boolean isVoted;
    private Votes votes;
    /**
     * Row positions, as strings, of the options picked in a multi-choice vote, e.g. "2" for the
     * option shown on row 2.
     */
    private List<String> selectArrays;

    public VotingListAdapter(Context context, List lists, Votes votes) {
        this.context = context;
        this.lists = lists;
        this.votes = votes;
        selectedIndex =-1;
        selectArrays = new ArrayList<String>();

        // The vote and its yesorno value must be non-null; "1" in either letter case means already
        // voted.
        if (votes.getYesorno().equalsIgnoreCase("1")){
            isVoted = true;
        }else{
            isVoted = false;
        }



    }

    @Override
    public int getCount() {
        // One extra row for the header at position 0.
        return lists.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMaxValues() {
        return maxValues;
    }

    public void setMaxValues(int maxValues) {
        this.maxValues = maxValues;
    }

    public int getMinValues() {
        return minValues;
    }

    public void setMinValues(int minValues) {
        this.minValues = minValues;
    }

    /**
     * Returns the field itself, so entries a caller adds or removes show after the next redraw.
     */
    public List<String> getSelectArrays() {
        return selectArrays;
    }



    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws at once so the check mark moves to the new row.
        notifyDataSetChanged();
    }

    public void setVoted(boolean voted) {
        // Unlike setSelectedIndex, this does not call notifyDataSetChanged, so rows change layout
        // only on the next redraw.
        isVoted = voted;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View item = null ;

        // convertView is never reused; every call inflates one of three layouts (header, result or
        // choice), depending on the row and the voted flag.
        if (position == 0){



            item  = LayoutInflater.from(context).inflate(R.layout.item_voting_header, parent, false);


            TextView dateText = (TextView)item.findViewById(R.id.votting_date_text);
            TextView titleText = (TextView)item.findViewById(R.id.votting_title_text);

            dateText.setText(votes.getEndTime());
            // Type 0 adds the multi-choice label (多选), any other type the single-choice label
            // (单选).
            String typeStr = votes.getType()==0?"（多选)":"(单选)";
            titleText.setText(votes.getVoteTitle() + typeStr);


        }else{

            // Rows are one ahead of the option list because of the header, so row 1 shows option
            // 0.
            VoteDetail voteDetail = (VoteDetail)lists.get(position-1);

            if (isVoted == true){

                item  = LayoutInflater.from(context).inflate(R.layout.item_voteresult_list, parent, false);

                LinearLayout rootLayout = (LinearLayout)item.findViewById(R.id.itemresut_voteRootlayout);

                TextView mNumText = (TextView)item.findViewById(R.id.itemresult_numText);
                TextView mTitleText = (TextView)item.findViewById(R.id.itemresult_titleText);
                TextView selectedText = (TextView)item.findViewById(R.id.itemresult_selectedText);


                TextView rateText = (TextView)item.findViewById(R.id.itemresult_rate_text);
                ProgressBar rateProgress  = (ProgressBar)item.findViewById(R.id.itemresult_rateProgressbar);

                // Row 3 shows "03"; the zero is always added, so row 12 shows "012".
                mNumText.setText("0"+position);
                mTitleText.setText(voteDetail.getOption());

                int countNum = voteDetail.getCount();
                int total = voteDetail.getTotal();

                // Example: total 3 and count 12 give 3/12*100 = 25 after the int cast, and that
                // becomes the bar's progress.
                int score = (int)((float)(total)/countNum * 100);
                rateText.setText(Percentage.getPercentage(total,countNum) + "%");

                if (voteDetail.isSelctedItem()){
                    selectedText.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.vote_result_maxrate_bg);


                }else{
                    selectedText.setVisibility(View.GONE);
                    rootLayout.setBackgroundColor(0);
                }

                // Max is checked before min, so when both hold the same value the max drawable
                // wins; if neither was set, a total of 0 matches max.
                if (total == maxValues){

                    Drawable drawable = context.getResources().getDrawable(R.drawable.progress_maxrate);
                    rateProgress.setProgressDrawable(drawable);
                    Rect rBounds = rateProgress.getProgressDrawable().getBounds() ;

                    rateProgress.getProgressDrawable().setBounds(rBounds);

                }else if (total == minValues){

                    Drawable drawable = context.getResources().getDrawable(R.drawable.progress_minrate);
                    rateProgress.setProgressDrawable(drawable);
                    Rect rBounds = rateProgress.getProgressDrawable().getBounds() ;

                    rateProgress.getProgressDrawable().setBounds(rBounds);

                }else{

                    Drawable drawable = context.getResources().getDrawable(R.drawable.progress_default);
                    rateProgress.setProgressDrawable(drawable);
                    Rect rBounds = rateProgress.getProgressDrawable().getBounds() ;

                    rateProgress.getProgressDrawable().setBounds(rBounds);

                }
                rateProgress.setProgress(score);

            }else{
                item  = LayoutInflater.from(context).inflate(R.layout.item_voting_list, parent, false);

                LinearLayout rootLayout = (LinearLayout)item.findViewById(R.id.item_voteRootlayout);
                ImageView mimageView = (ImageView)item.findViewById(R.id.itemvote_imageView);


                TextView mNumText = (TextView)item.findViewById(R.id.itemvote_numText);
                TextView mTitleText = (TextView)item.findViewById(R.id.itemvote_titleText);

                mNumText.setText("0"+position);
                mTitleText.setText(voteDetail.getOption());

                if (votes.getType()==0){

                    // Multi-choice rows are checked when their position string is in selectArrays;
                    // INVISIBLE rather than GONE keeps the icon's space.
                    if (selectArrays.contains(position+"")){
                        mimageView.setVisibility(View.VISIBLE);
                    }else{
                        mimageView.setVisibility(View.INVISIBLE);

                    }
                }else{
                    // Single choice: only the row equal to selectedIndex shows the check.
                    if (selectedIndex == position){
                        mimageView.setVisibility(View.VISIBLE);
                    }else{
                        mimageView.setVisibility(View.INVISIBLE);
                    }
                }


                // cycle through four background colours
                switch (position%4){
                    // Example: row 5 gives 5%4 = 1 and a blue background; rows 4, 8 and so on give
                    // 0 and green.
                    case 1:
                        rootLayout.setBackgroundResource(R.drawable.vote_blue_bg);
                        break;
                    case 2:
                        rootLayout.setBackgroundResource(R.drawable.vote_pink_bg);
                        break;
                    case 3:
                        rootLayout.setBackgroundResource(R.drawable.vote_orange_bg);
                        break;
                    case 0:
                        rootLayout.setBackgroundResource(R.drawable.vote_green_bg);
                        break;
                    default:
                        break;
                }






            }



        }


        return item;
    }
}
