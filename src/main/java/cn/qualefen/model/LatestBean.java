/*
 * Describes one media item as a Serializable record of text, image addresses, counts, times and
 * scores, mostly kept as strings. Several accessors are aliases for one another. getTitle/setTitle
 * share the name field, getContent/setContent share description, and getImage/setImage share
 * listImage with getListImage/setListImage. It also carries a Drawable thumbnail and a first play
 * path, both starting out null.
 */
package cn.qualefen.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LatestBean implements Serializable{
	/**
	 * Fixed stream version id. Changing it makes instances serialized earlier fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	public String catergory;
	public String name;
	public String description;
	public String listImage;
	public int ID;
	public String director;
	public String star;
	public int volumecount;
	public String updatetime;
	public String updatetimeString;
	public String Channel;
	public String ClassID;
	public String ChannelName;
	/**
	 * Click, like Score, ScoreTimes, CollectTimes and PlayTotal, is a string, so parse it before
	 * comparing or summing numerically.
	 */
	public String Click;
	public String Addtime;
	public String AddtimeString;
	public String Score;
	public String DetailImage;
	public String Keys;
	public String Alltime;
	public String ScoreTimes;
	public String CollectTimes;
	public String PlayTotal;
	/**
	 * Has no accessor, like firstPlayPath, so callers read and assign the field directly.
	 */
	public Drawable thumDrawable=null;
	public String firstPlayPath=null;
	public String timelong;
	
	
public String getTimelong() {
		return timelong;
	}
	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}
	public String getCatergory() {	
		return catergory;
	}
	public void setCatergory(String catergory) {
		this.catergory = catergory;
	}
	
	/**
	 * Reads the same name field as getName, so the title and the name can never differ.
	 */
	public String getTitle(){
		return this.name;
	}
	
	public void setTitle(String title){
		this.name = title;
	}
	
	/**
	 * getContent and setContent act on description, the same field used by getDescription and
	 * setDescription.
	 */
	public String getContent(){
		return this.description;
	}
	
	public void setContent(String content){
		this.description = content;
	}
	
	/**
	 * Joins name and listImage with a hyphen. For example, "Ep 1" and "a.png" give "Ep 1-a.png",
	 * and an unset field prints as null.
	 */
	public String toString(){
		return name+"-"+listImage;
	}
	
	/**
	 * Third accessor pair for listImage; a write through any pair overwrites the one shared value.
	 */
	public String getImage() {
		return listImage;
	}
	public void setImage(String image) {
		this.listImage = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getListImage() {
		return listImage;
	}
	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	/**
	 * ID and volumecount are ints, so an item whose values were never set reads them as 0.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public int getVolumecount() {
		return volumecount;
	}
	public void setVolumecount(int volumecount) {
		this.volumecount = volumecount;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetimeString() {
		return updatetimeString;
	}
	public void setUpdatetimeString(String updatetimeString) {
		this.updatetimeString = updatetimeString;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public String getClassID() {
		return ClassID;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public String getChannelName() {
		return ChannelName;
	}
	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}
	public String getClick() {
		return Click;
	}
	public void setClick(String click) {
		Click = click;
	}
	public String getAddtime() {
		return Addtime;
	}
	public void setAddtime(String addtime) {
		Addtime = addtime;
	}
	public String getAddtimeString() {
		return AddtimeString;
	}
	public void setAddtimeString(String addtimeString) {
		AddtimeString = addtimeString;
	}
	/**
	 * Returns the float field declared at the bottom of the class. It starts at 0.0 and is
	 * separate from the string Score.
	 */
	public float getAverageScore() {
		return AverageScore;
	}
	public void setAverageScore(float averageScore) {
		AverageScore = averageScore;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getDetailImage() {
		return DetailImage;
	}
	public void setDetailImage(String detailImage) {
		DetailImage = detailImage;
	}
	public String getKeys() {
		return Keys;
	}
	public void setKeys(String keys) {
		Keys = keys;
	}
	public String getAlltime() {
		return Alltime;
	}
	public void setAlltime(String alltime) {
		Alltime = alltime;
	}
	public String getScoreTimes() {
		return ScoreTimes;
	}
	public void setScoreTimes(String scoreTimes) {
		ScoreTimes = scoreTimes;
	}
	public String getCollectTimes() {
		return CollectTimes;
	}
	public void setCollectTimes(String collectTimes) {
		CollectTimes = collectTimes;
	}
	public String getPlayTotal() {
		return PlayTotal;
	}
	public void setPlayTotal(String playTotal) {
		PlayTotal = playTotal;
	}
	/**
	 * Only float field; nothing keeps it in step with Score.
	 */
	public float AverageScore;

}
