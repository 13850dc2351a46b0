package io.swagger.client.api;

import io.swagger.client.model.Album;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListPhotoApiResp;
import io.swagger.client.model.Photo;
import io.swagger.client.model.PostPhotoApiResp;

import s3.Body;
import s3.HttpDelete;
import s3.HttpGet;
import s3.HttpPatch;
import s3.HttpPost;
import s3.Path;
import s3.Query;

import t3.Call;

public interface AlbumphotoApi {
  @HttpGet("album/{albumId}/")
  Call<Album> albumAlbumIdGet(
    @Path("albumId") Long albumId
  );

  /**
   * Sends no body; the album id in the path is the only input.
   */
  @HttpPatch("album/{albumId}/")
  Call<Void> albumAlbumIdPatch(
    @Path("albumId") Long albumId
  );

  /**
   * Takes the same imageSize, imageHash and imageType query parameters as the avatar upload
   * address in UserApi.
   */
  @HttpGet("album/{albumId}/photo_upload_url/")
  Call<ImageUploadAddr> albumAlbumIdPhotoUploadUrlGet(
    @Path("albumId") Long albumId, @Query("imageSize") Integer imageSize, @Query("imageHash") String imageHash, @Query("imageType") String imageType
  );

  @HttpGet("album/{albumId}/photos/")
  Call<ListPhotoApiResp> albumAlbumIdPhotosGet(
    @Path("albumId") Long albumId
  );

  @HttpPost("album/{albumId}/photos/")
  Call<PostPhotoApiResp> albumAlbumIdPhotosPost(
    @Path("albumId") Long albumId, @Body Photo photo
  );

  /**
   * A photo is deleted by its own id under "photo/", not through the album path.
   */
  @HttpDelete("photo/{photoId}/")
  Call<Void> photoPhotoIdDelete(
    @Path("photoId") Long photoId
  );
  
}
