/*
 * Declares the HTTP endpoints of the survey, reward, wallet, account and location-record service
 * as a Retrofit interface. Each method returns a Call that the caller runs, and the response body
 * is converted into the declared type. Several list endpoints return link strings, and the
 * matching "{urlPath}" methods fetch each linked item, so callers list first and then follow the
 * links. Many POSTs carry the access token and uid as form fields, while authToken and fbAuthToken
 * pass a cookie header instead.
 */
package com.obvavo.bolt.clients;

import com.google.gson.JsonObject;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.models.GeofenceLocationsResponse;
import com.obvavo.bolt.models.GiftCard;
import com.obvavo.bolt.models.ResponseMessage;
import com.obvavo.bolt.models.Settings;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.models.SurveyLink;
import com.obvavo.bolt.models.SurveyReward;
import com.obvavo.bolt.models.User;
import com.obvavo.bolt.models.WalletItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SiphonClient {
	/**
	 * A path starting with "/" resolves from the host root, while the others resolve relative to
	 * the base URL's path.
	 */
	@FormUrlEncoded
	@POST("/api/sm/VERSION/authenticate")
	Call<String> authenticate(@Field("email") String email, @Field("password") String password, @Field("uid") String uid);

	@GET("/api/sm/VERSION/authenticate/facebook/")
	Call<String> fbAuthAndCreate(@Query("uid") String uid, @Query("access_token") String access_token, @Query("id_type") String id_type, @Query("locale") String locale);

	@GET("/api/sm/VERSION/authenticated/facebook/")
	Call<String> fbAuthenticate(@Query("uid") String uid, @Query("access_token") String access_token, @Query("id_type") String id_type);

	@GET("/api/sm/VERSION/authtoken")
	Call<String> authToken(@Header("Cookie") String cookie, @Query("uid") String uid);

	@GET("/api/sm/VERSION/authtoken")
	Call<String> fbAuthToken(@Header("Cookie") String cookie, @Query("uid") String uid, @Query("access_token") String access_token, @Query("id_type") String id_type);

	@GET("/api/sm/VERSION/account")
	Call<User> getUser();

	/**
	 * The query string is fixed in the path, so only active rewards are listed.
	 */
	@GET("api/sm/VERSION/account/rewards/?active=true")
	Call<List<String>> getWalletRewardLinks();

	/**
	 * With encoded=true the link is inserted as given and its slashes are not escaped, so a
	 * server-supplied path maps straight onto the request.
	 */
	@GET("{urlPath}")
	Call<WalletItem> getWalletReward(@Path(value="urlPath",encoded = true) String urlPath);

	/**
	 * The "d" field is sent as already form-encoded, so callers must encode the JSON payload
	 * before passing it.
	 */
	@FormUrlEncoded
	@POST("{urlPath}")
	Call<Object> postWalletReward(
			@Path(value="urlPath",encoded=true) String urlPath,
			@Field(value="d",encoded=true) String jsonPayload,
			@Field("locately_access_token") String locatelyAccessToken,
			@Field("uid") String uid);

	@GET("api/sm/VERSION/device-status/")
	Call<Settings> getSettings();

	@GET("api/sm/VERSION/surveys")
	Call<List<SurveyLink>> getSurveyLinks();

	@GET("{urlPath}")
	Call<Survey> getSurvey(@Path(value="urlPath",encoded=true) String urlPath);

	@FormUrlEncoded
	@POST("api/loc/VERSION/record")
	Call<String> postApiRecords(@Field(value="d",encoded=true) String jsonPayload, @Field("locately_access_token") String token, @Field("uid") String uid);

	@GET("{urlPath}")
	Call<SurveyReward> getSurveyReward(@Path(value="urlPath",encoded=true) String urlPath);

	/**
	 * Retrofit leaves null form fields out, so a null lat or lon is omitted from the form.
	 */
	@FormUrlEncoded
	@POST("api/sm/VERSION/account/")
	Call<String> register(@Field("email") String email, @Field("password") String password, @Field("uid") String uid, @Field("device_type") String deviceType, @Field("dob") String dob, @Field("lat") Double lat, @Field("lon") Double lon, @Field("locale") String locale);

	@GET("api/sm/VERSION/rewards/incentives/")
	Call<List<String>> getIncentiveLinks();

	@GET("{urlPath}")
	Call<CatalogItem> getIncentive(@Path(value="urlPath",encoded=true) String urlPath);

	/**
	 * A purchase is a GET on a server-supplied link, and its body is read as a ResponseMessage.
	 */
	@GET("{urlPath}")
	Call<ResponseMessage> purchaseIncentive(@Path(value="urlPath",encoded=true) String urlPath);

	@GET("{urlPath}")
	Call<String> purchaseGiftCard(@Path(value="urlPath",encoded=true) String urlPath);

	@GET("{urlPath}")
	Call<GiftCard> getGiftCard(@Path(value="urlPath",encoded=true) String urlPath);

	/**
	 * Gift card metadata comes back as raw JSON rather than as a model class.
	 */
	@GET("api/sm/VERSION/rewards/giftcards/")
	Call<JsonObject> getGiftCardMetaData();

	@FormUrlEncoded
	@POST("api/sm/VERSION/account_chg/")
	Call<String> changeAccount(@Field("email") String email, @Field("locately_access_token") String locatelyAccessToken, @Field("uid") String uid);

	@FormUrlEncoded
	@POST("api/sm/VERSION/start_email_verification")
	Call<String> startEmailVerification(@Field("locately_access_token") String locatelyAccessToken, @Field("uid") String uid);

	/**
	 * surveyId fills the path segment, and the reward selection is sent pre-encoded, like the
	 * payload.
	 */
	@FormUrlEncoded
	@POST("api/sm/VERSION/surveys/{surveyId}")
	Call<String> postSurveyResponse(
			@Path("surveyId") String surveyId,
			@Field(value="d",encoded=true) String jsonPayload,
			@Field(value="reward_selection",encoded=true) String rewardSelection,
			@Field("locately_access_token") String locatelyAccessToken,
			@Field("uid") String uid);

	/**
	 * Geofence locations are fetched from a link that the caller provides.
	 */
	@GET("{urlPath}")
	Call<GeofenceLocationsResponse> getGeofenceLocations(@Path(value="urlPath",encoded=true) String urlPath);
}
