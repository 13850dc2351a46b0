/*
 * Retrofit declarations for sharings, their offers, coupons and prices, plus a token check and an
 * item list. Offers are created under a sharing path but read and patched by their own id. Each
 * call returns an RxJava Observable of the parsed reply.
 */
package io.swagger.client.api;

import io.swagger.client.model.InlineResponse200;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Sharing;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SharingApi {
  @GET("offer/{offerId}/")
  Observable<Offer> offerOfferIdGet(
    @Path("offerId") Long offerId
  );

  @PATCH("offer/{offerId}/")
  Observable<Offer> offerOfferIdPatch(
    @Path("offerId") Long offerId, @Body NewOffer newOffer
  );

  /**
   * token travels as a query parameter in the URL; the reply type is InlineResponse200.
   */
  @GET("sharing/check/")
  Observable<InlineResponse200> sharingCheckGet(
    @Query("token") String token
  );

  /**
   * Paged by offset and limit only, with no sharing id.
   */
  @GET("sharing/item/")
  Observable<ListOfferingItemApiResp> sharingItemGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @GET("sharing/{sharingId}/coupons/")
  Observable<ListCouponApiResp> sharingSharingIdCouponsGet(
    @Path("sharingId") Long sharingId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @GET("sharing/{sharingId}/")
  Observable<Sharing> sharingSharingIdGet(
    @Path("sharingId") Long sharingId
  );

  @GET("sharing/{sharingId}/offer/")
  Observable<ListOfferApiResp> sharingSharingIdOfferGet(
    @Path("sharingId") Long sharingId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * Creating an offer here and posting a price below both send a NewOffer body to sibling paths,
   * but they return different reply types.
   */
  @POST("sharing/{sharingId}/offer/")
  Observable<PostOfferApiResp> sharingSharingIdOfferPost(
    @Path("sharingId") Long sharingId, @Body NewOffer newOffer
  );

  /**
   * The PATCH takes a NewSharing body and returns the updated Sharing.
   */
  @PATCH("sharing/{sharingId}/")
  Observable<Sharing> sharingSharingIdPatch(
    @Path("sharingId") Long sharingId, @Body NewSharing newSharing
  );

  @POST("sharing/{sharingId}/price/")
  Observable<PostPriceApiResp> sharingSharingIdPricePost(
    @Path("sharingId") Long sharingId, @Body NewOffer newOffer
  );
  
}
