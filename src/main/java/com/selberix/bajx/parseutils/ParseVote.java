/*
 * Turns a vote-list JSON response into Votes objects and appends them to a list the caller owns,
 * skipping any whose id is already in that list. It returns 1 on success, 0 for an empty data
 * array, and -1 for null input, a msg other than 1, or a JSON error.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseVote {

	public static int parseVoteJsonData(JSONObject json, List<Votes> votes) {
		if (json == null)
			return -1;
		ZBLog.e("投票:", json.toString());
		try {

			if (json.getInt("msg") == 1) {
				JSONArray jsonArray = json.getJSONArray("data");
				// Returning 0 here leaves the caller's list untouched.
				if (jsonArray.length() == 0)
					return 0;

				String votedid, voteTitle, voteBeginTime, voteEndTime, fromusername, isexist;
				int voteType, status;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					votedid = jsonObj.getString("id");
					voteTitle = jsonObj.getString("title");
					fromusername = jsonObj.getString("username");
					voteBeginTime = jsonObj.getString("fdate");
					voteEndTime = jsonObj.getString("tdate");
					voteType = jsonObj.getInt("type");
					isexist = jsonObj.getString("isexist");
					// Status arrives as a string, so a non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					status = Integer.parseInt(jsonObj.getString("status"));
					Votes voted = new Votes(votedid, voteTitle, voteBeginTime, voteEndTime, fromusername,status,isexist, voteType);
					boolean isExist = false;
					// The id match ignores case and runs against the whole list, so a repeated id
					// later in the same response is also dropped.
					for(Votes vote : votes){
						if(vote.getVotedID().equalsIgnoreCase(votedid)){
							isExist = true;
							break;
						}
					}
					if(!isExist){
						votes.add(voted);
					}
					
				}
				return 1;
			}

		} catch (JSONException e) {
			// Items appended before the failing element stay in the list.
			e.printStackTrace();
		}
		return -1;
	}

}
