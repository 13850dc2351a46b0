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

import s3.Body;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.Path;
import s3.Query;

import t3.Call;

public interface SharingApi {
  /**
   * Offers are read and patched under the top-level "offer/" path, while listing and creating them
   * go through a sharing.
   */
  @HttpGet("offer/{offerId}/")
  Call<Offer> offerOfferIdGet(
    @Path("offerId") Long offerId
  );

  @HttpPatch("offer/{offerId}/")
  Call<Offer> offerOfferIdPatch(
    @Path("offerId") Long offerId, @Body NewOffer newOffer
  );

  /**
   * The token is sent as a query parameter, and the response is the generated InlineResponse200
   * type.
   */
  @HttpGet("sharing/check/")
  Call<InlineResponse200> sharingCheckGet(
    @Query("token") String token
  );

  /**
   * Items are not scoped to a sharing id, unlike coupons and offers.
   */
  @HttpGet("sharing/item/")
  Call<ListOfferingItemApiResp> sharingItemGet(
    @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpGet("sharing/{sharingId}/coupons/")
  Call<ListCouponApiResp> sharingSharingIdCouponsGet(
    @Path("sharingId") Long sharingId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpGet("sharing/{sharingId}/")
  Call<Sharing> sharingSharingIdGet(
    @Path("sharingId") Long sharingId
  );

  @HttpGet("sharing/{sharingId}/offer/")
  Call<ListOfferApiResp> sharingSharingIdOfferGet(
    @Path("sharingId") Long sharingId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  @HttpPost("sharing/{sharingId}/offer/")
  Call<PostOfferApiResp> sharingSharingIdOfferPost(
    @Path("sharingId") Long sharingId, @Body NewOffer newOffer
  );

  @HttpPatch("sharing/{sharingId}/")
  Call<Sharing> sharingSharingIdPatch(
    @Path("sharingId") Long sharingId, @Body NewSharing newSharing
  );

  /**
   * Pricing sends the same NewOffer body as creating an offer, but it returns a PostPriceApiResp.
   */
  @HttpPost("sharing/{sharingId}/price/")
  Call<PostPriceApiResp> sharingSharingIdPricePost(
    @Path("sharingId") Long sharingId, @Body NewOffer newOffer
  );
  
}
