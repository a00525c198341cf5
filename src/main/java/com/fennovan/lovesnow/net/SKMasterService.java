/*
 * Turns each server operation into one blocking POST and a parsed result. The class keeps no
 * state: every call builds its own request and connector, and the connector makes a new
 * DefaultHttpClient, so no client or connection is shared between calls. getPostResponse reports
 * failure by returning null rather than throwing, and that null goes straight to the parser, so
 * what a caller receives on failure depends on each parser. The stream is handed to the parser as
 * is and nothing in these methods closes it.
 */
package com.fennovan.lovesnow.net;

import android.content.Context;

import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.model.AvailableProductEntity;
import com.fennovan.lovesnow.model.BannerEntity;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.OrderDetailEntity;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.model.ResortAreaEntity;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.model.SkiParkEntity;
import com.fennovan.lovesnow.parser.AccountInfoParser;
import com.fennovan.lovesnow.parser.AvailableQRcodeListParser;
import com.fennovan.lovesnow.parser.BannerParser;
import com.fennovan.lovesnow.parser.BindOrdersParser;
import com.fennovan.lovesnow.parser.DeleteOrderParser;
import com.fennovan.lovesnow.parser.HistoricalOrdersParser;
import com.fennovan.lovesnow.parser.HistoricalOrdersParserBySn;
import com.fennovan.lovesnow.parser.OrderDetailParser;
import com.fennovan.lovesnow.parser.OrderNumParser;
import com.fennovan.lovesnow.parser.OrderStatusParser;
import com.fennovan.lovesnow.parser.ResortAreaParser;
import com.fennovan.lovesnow.parser.ResortDetailParser;
import com.fennovan.lovesnow.parser.SaleOutDateParser;
import com.fennovan.lovesnow.parser.SkiParkGoodsParser;
import com.fennovan.lovesnow.parser.SkiParksParser;
import com.fennovan.lovesnow.parser.UserIDParser;
import com.fennovan.lovesnow.parser.UserInfoChangeParser;
import com.fennovan.lovesnow.request.BasePostData;
import com.fennovan.lovesnow.request.BasePostRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points, one per server call. Every method takes the same steps: it wraps the post
 * data in a BasePostRequest, sends it through HttpPostConnector, and hands the response stream to
 * the matching parser. Each call blocks the calling thread until a response arrives or the call
 * fails. Only a failed connect is tried again, so a server that cannot be reached costs up to
 * 5 × 5 s, and one that takes the request and never answers one 10 s read. Keep these calls off
 * the UI thread.
 */
public class SKMasterService {
	public static ArrayList<SkiParkEntity> invokeGetAllSkiparkList(
			BasePostData data) {
		// The connector asks the request for its HttpPost once, in its constructor, and then sends
		// that same object on every attempt.
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		// Null comes back after five failed connects, after one read that fails any other way, or
		// after five non-200 answers, each followed by a 500 ms pause.
		InputStream resource = connector.getPostResponse();
		SkiParksParser parser = new SkiParksParser();
		// The same three steps repeat in every method below; only the parser class changes, so a
		// change to retries or timeouts belongs in HttpPostConnector.
		return parser.executeToObject(resource);
	}

	public static AvailableProductEntity invokeFetchAvailableGoodsInCertainSnowPark(
			BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		SkiParkGoodsParser parser = new SkiParkGoodsParser();
		return parser.executeToObject(resource);
	}

	public static ArrayList<AccountEntity> invokeUserLogin(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		AccountInfoParser parser = new AccountInfoParser();
		return parser.executeToObject(resource);
	}

	/**
	 * The int is whatever UserIDParser yields; a failed call still reaches the parser, with a null
	 * stream.
	 */
	public static int invokeUserRegister(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		UserIDParser parser = new UserIDParser();
		return parser.executeToObject(resource);
	}

	/**
	 * If the response is lost, this POST is not sent again and the result is null.
	 */
	public static String invokeCommitOrder(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		// A non-200 answer is not treated like a lost response: the same order is posted again
		// after 500 ms, up to five sends in all.
		InputStream resource = connector.getPostResponse();
		OrderNumParser parser = new OrderNumParser();
		return parser.executeToObject(resource);
	}

	public static ArrayList<HistoricalOrderEntity> invokeObtainHistoricalOrders(
			BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		HistoricalOrdersParser parser = new HistoricalOrdersParser();
		return parser.executeToObject(resource);
	}
	/**
	 * Sends the request the same way as invokeObtainHistoricalOrders; only the parser,
	 * HistoricalOrdersParserBySn, differs.
	 */
	public static ArrayList<HistoricalOrderEntity> invokeObtainHistoricalOrdersBySn(BasePostData data)
	{
		BasePostRequest request = new BasePostRequest(data); 
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		HistoricalOrdersParserBySn parser = new HistoricalOrdersParserBySn(); 
		return parser.executeToObject(resource);
	}

	public static OrderDetailEntity invokeObtainOrderDetail(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		OrderDetailParser parser = new OrderDetailParser();
		return parser.executeToObject(resource);
	}

	public static ResortDetailEntity invokeObtainResortDetail(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		ResortDetailParser parser = new ResortDetailParser();
		return parser.executeToObject(resource);
	}

	/**
	 * Declared as List where the other list calls return ArrayList; callers get whatever
	 * ResortAreaParser builds.
	 */
	public static List<ResortAreaEntity> invokeGetAllResortAreas(
			BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		ResortAreaParser parser = new ResortAreaParser();

		return parser.executeToObject(resource);
	}

	public static ArrayList<BannerEntity> invokeGetAllBanners(BasePostData data) {

		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		InputStream resource = connector.getPostResponse();
		BannerParser parser = new BannerParser();
		return parser.executeToObject(resource);
	}

	/**
	 * A lost response gives null; the change is not posted again.
	 */
	public static String invokeCommitUserinfoChange(BasePostData data) {
		BasePostRequest request = new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(request);
		// A rejected change, answered with a status other than 200, is sent again after 500 ms, up
		// to five times.
		InputStream resource = connector.getPostResponse();
		UserInfoChangeParser parser = new UserInfoChangeParser();
		return parser.executeToObject(resource);
	}
	/**
	 * Like every call here, a delete is sent again only when it could not connect.
	 */
	public static String invokeDeleteOrder(BasePostData data) {
		BasePostRequest request=new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(
				request);
		// Five non-200 answers in a row add 5 × 500 ms, 2.5 s of pauses, before the parser gets
		// null, since the pause follows the last try as well.
		InputStream resource = connector.getPostResponse();
		DeleteOrderParser parser=new DeleteOrderParser();
		return parser.executeToObject(resource);
	}

	/**
	 * One invocation makes one request round; any repeated checking for the confirmation is left
	 * to the caller.
	 */
	public static String invokeObtainAsynPaymentConfirmation(BasePostData data) {
		BasePostRequest request=new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(
				request);
		InputStream resource = connector.getPostResponse();
		OrderStatusParser parser=new OrderStatusParser();
		return parser.executeToObject(resource);
	 }
	
	public static ArrayList<String> invokeObtainSaleOutDate(BasePostData data) {
		BasePostRequest request=new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(
				request);
		InputStream resource = connector.getPostResponse();
		SaleOutDateParser parser=new SaleOutDateParser();
		return parser.executeToObject(resource);
	 }
	/**
	 * The boolean comes only from BindOrdersParser, so a failed call and a refused bind can be
	 * told apart only by how that parser treats a null stream.
	 */
	public static boolean invokeBindOrders(BasePostData data) {
		BasePostRequest request=new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(
				request);
		InputStream resource = connector.getPostResponse();
		BindOrdersParser parser=new BindOrdersParser();
		return parser.executeToObject(resource);
	 }
 
	/**
	 * The only call that takes a Context; it goes to the parser alongside the stream and is never
	 * used by the request or connector.
	 */
	public static ArrayList<QRCodeParamsEntityForDB> invokeObtainAvailableQRcodeList(
			BasePostData data, Context context) {
		BasePostRequest request=new BasePostRequest(data);
		BaseHttpPostConnector connector = new HttpPostConnector(
				request);
		InputStream resource = connector.getPostResponse();
		AvailableQRcodeListParser parser=new AvailableQRcodeListParser();
		return parser.executeToObject(resource, context);
	 }

}
