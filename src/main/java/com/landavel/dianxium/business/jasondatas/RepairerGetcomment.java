/*
 * Parses a JSON reply into a result code and a list of comments, each with a timestamp, a star
 * rating, optional text and a list of id/text phrases. comments is reset on every call and filled
 * only when rc is 0. "time", "star" and "phrases" are required, and a missing one throws
 * JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairerGetcomment {
	public static class Comment{
		public static class Phrase{
			public Integer id;
			public String text;
		}
		public Date time;
		public Integer star;	
		public String text;
		public List<Phrase> phrases;
		
		/**
		 * Text defaults to "" so a comment whose "text" is absent still has a non-null value.
		 */
		public Comment(){
			text="";
		}
	}
	public Integer rc;
	public List<Comment> comments;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonAllComment = new JSONObject(strJSON);
 	   	
 	   	rc=jsonAllComment.getInt("rc");
 	   	comments=new ArrayList<Comment>();
 	   	if(rc==0){
 	   		JSONArray jsonComments = jsonAllComment.getJSONArray("comments");
 	   		if(jsonComments!=null){
 	   			for (int i=0;i<jsonComments.length();i++)
 	   			{
 	   				JSONObject jsonComment=jsonComments.getJSONObject(i);
 	   				Comment comment=new Comment();
 	   				// "time" is used as milliseconds since the epoch, which is how java.util.Date
 	   				// reads a long.
 	   				comment.time=new Date(jsonComment.getLong("time"));
 	   				comment.star=jsonComment.getInt("star");
 	   				comment.phrases=new ArrayList<Comment.Phrase>();
 	   				JSONArray jsonPhrases = jsonComment.getJSONArray("phrases");
 	   				for(int j=0;j<jsonPhrases.length();j++){
 	   					JSONObject jsonPhrase=jsonPhrases.getJSONObject(j);

 	   					Comment.Phrase phrase=new Comment.Phrase();
						phrase.id=jsonPhrase.getInt("id");
						phrase.text=jsonPhrase.getString("text");
 	   					
 	   					comment.phrases.add(phrase);
 	   				}
 	   				// "text" is optional. When it is missing the exception is printed, the
 	   				// constructor default stays, and the comment is still added.
 	   				try{
						comment.text=jsonComment.getString("text");
					}catch(JSONException e){
						e.printStackTrace();
					}
 	   				comments.add(comment);
 	   			}
 	   		}
 	   	}
	}
}
