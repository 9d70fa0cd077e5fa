/*
 * Groups a ranking's number, a count string and its list of RankingEntity rows into one
 * Parcelable. writeToParcel writes no, then count, then the typed list. CREATOR reads them in that
 * order and rebuilds each row through RankingEntity.CREATOR. Both sides have to change together,
 * because a Parcel is read by position.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Ranking implements Parcelable
{

    private int no;
    private String count;
    private List<RankingEntity> rankingEntities;

    public Ranking()
    {

    }

    public Ranking(int no, String count, List<RankingEntity> rankingEntities)
    {
        this.no = no;
        this.count = count;
        this.rankingEntities = rankingEntities;
    }

    public String getCount()
    {
        return count;
    }

    public int getNo()
    {
        return no;
    }

    public List<RankingEntity> getRankingEntities()
    {
        return rankingEntities;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public void setNo(int no)
    {
        this.no = no;
    }

    public void setRankingEntities(List<RankingEntity> rankingEntities)
    {
        this.rankingEntities = rankingEntities;

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Ranking> CREATOR = new Parcelable.Creator<Ranking>()
    {
        // 重写createFromParcel方法
        public Ranking createFromParcel(Parcel in)
        {
            // This local variable has the same name as the class, so inside this method Ranking
            // refers to the new instance, not the type.
            Ranking Ranking = new Ranking();
            Ranking.setNo(in.readInt());
            Ranking.setCount(in.readString());
            // readTypedList fills an existing list, so an empty ArrayList is made first; the
            // unparceled object therefore always holds a non-null list.
            List<RankingEntity> rankingList = new ArrayList<RankingEntity>();
            in.readTypedList(rankingList, RankingEntity.CREATOR);
            Ranking.setRankingEntities(rankingList);
            return Ranking;
        }

        @Override
        public Ranking[] newArray(int size)
        {
            return new Ranking[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(no);
        dest.writeString(count);
        // Each element is written through RankingEntity.writeToParcel, which matches the
        // RankingEntity.CREATOR used when reading.
        dest.writeTypedList(rankingEntities);
    }

}
