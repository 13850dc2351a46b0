/*
 * Retrofit declarations for albums and photos: fetch or patch an album, list and add its photos,
 * get an upload address for an image, and delete a photo by its own id. Each call returns an
 * RxJava Observable of the parsed reply.
 */
package io.swagger.client.api;

import io.swagger.client.model.Album;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListPhotoApiResp;
import io.swagger.client.model.Photo;
import io.swagger.client.model.PostPhotoApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AlbumphotoApi {
  @GET("album/{albumId}/")
  Observable<Album> albumAlbumIdGet(
    @Path("albumId") Long albumId
  );

  /**
   * There is no body parameter, so the PATCH goes out with an empty body and only the album id.
   */
  @PATCH("album/{albumId}/")
  Observable<Void> albumAlbumIdPatch(
    @Path("albumId") Long albumId
  );

  /**
   * Null query values are left out of the URL rather than sent empty.
   */
  @GET("album/{albumId}/photo_upload_url/")
  Observable<ImageUploadAddr> albumAlbumIdPhotoUploadUrlGet(
    @Path("albumId") Long albumId, @Query("imageSize") Integer imageSize, @Query("imageHash") String imageHash, @Query("imageType") String imageType
  );

  @GET("album/{albumId}/photos/")
  Observable<ListPhotoApiResp> albumAlbumIdPhotosGet(
    @Path("albumId") Long albumId
  );

  @POST("album/{albumId}/photos/")
  Observable<PostPhotoApiResp> albumAlbumIdPhotosPost(
    @Path("albumId") Long albumId, @Body Photo photo
  );

  /**
   * Addressed by photo id alone, not under an album path.
   */
  @DELETE("photo/{photoId}/")
  Observable<Void> photoPhotoIdDelete(
    @Path("photoId") Long photoId
  );
  
}
