/*
 * Holds, as compile-time string constants, the endpoint addresses the client builds its requests
 * from, grouped under two server roots. BASE_URL is the root for the channel list, the
 * per-category daily news lists and the news content call. ZMX_BASE_URL is a separate root that
 * only the update call uses.
 */
package com.dordazo.product.photo.request;

public interface InterfaceURL {

	/**
	 * Ends in a slash because each derived constant appends its path with no separator; dropping
	 * the slash would break all of them at once.
	 */
	public static final String BASE_URL = "http://203.0.113.10:8080/zmx_news/clientinterface/json/";
	public static final String CHANNEL_LIST_URL = BASE_URL + "channel";
	
	/**
	 * A second root with its own context path; only NEWS_UPDATE is built from it, so changing
	 * BASE_URL leaves the update call untouched.
	 */
	public static final String ZMX_BASE_URL = "http://203.0.113.10:8080/zmxtest/";
	public static final String NEWS_UPDATE = ZMX_BASE_URL + "clientinterface/service!updateNews";
	
	//新闻类型
	public static final String FINANCE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForFinanceToday";//财经
	/**
	 * Each category list differs only in the name between getNewsInfosFor and Today, so adding a
	 * category means one more constant in this pattern, with its label comment beside it.
	 */
	public static final String STOCK_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForStockToday";//股票
	public static final String FASHION_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForFashionToday";//时尚
	public static final String CAR_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForCarToday";//汽车
	public static final String HOUSE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForHouseToday";//房产
	public static final String TECH_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForTechToday";//科技
	public static final String PHONE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForPhoneToday";//手机
	public static final String SOCIETY_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForSocietyToday";//社会
	public static final String TOPLINE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForTopLineToday";//头条
	public static final String MILITARY_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForMilitaryToday";//军事
	public static final String INTERNATION_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForInternationToday";//国际
	public static final String JOKE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForJokeToday";//笑话
	public static final String SPORTS_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForSportsToday";//体育
	public static final String NBA_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForNBAToday";//NBA
	public static final String CBA_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForCBAToday";//CBA
	public static final String ENTERTAINMENT_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForEntertainmentToday";//娱乐
	public static final String CARTOON_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForCartoonToday";//动漫
	public static final String LOTTERY_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForLotteryToday";//彩票
	public static final String LOVE_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForLoveToday";//情感
	public static final String CONSTELLATION_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForConstellationToday";//星座
	public static final String HEALTH_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForHealthToday";//健康
	public static final String INLAND_NEWS_LIST = BASE_URL + "newsInfo!getNewsInfosForInLandToday";//国内
	
	//新闻内容
	public static final String NEWS_CONTENT = BASE_URL + "newsInfo!getContentByNid";
}
