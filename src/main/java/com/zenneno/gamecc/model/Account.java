/*
 * Holds one signed-in session: the access and refresh tokens, their expiry, the server's User
 * record and a balance. Most getters derive their value from that User and fall back to a fixed
 * default when no user is set, so callers never have to check for null. Serializable, so the whole
 * session can be stored or passed along as one object.
 */
package com.zenneno.gamecc.model;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Account implements Serializable {

    /**
     * Token fields are only stored and returned; nothing in this class reads expiresAt or
     * refreshes a token.
     */
    private String accessToken;
    private Date expiresAt;
    private String refreshToken;
    /**
     * Source for the id, name, phone, album and balance-account getters; while it is null each of
     * them returns its fallback.
     */
    private User me;
    /**
     * Starts at 0.0 rather than null, so a new Account reports a zero balance until setBlance is
     * called.
     */
    private Double blance = 0.0d;

    public Account() {
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Returns the user's first album id, or 0 when there is no user or no album. BatchFileUploader
     * treats 0 as "no album" and refuses to upload.
     */
    public final Long getAlbumId() {
        List<Long> bids = me != null ? me.getAlbums() : null;
        if (bids != null && bids.size() > 0) {
            return bids.get(0);
        }
        return 0L;
    }

    public final String getAvatarUrl() {
        if (me != null && me.getAvatarUrl() != null) {
            return ImageUtils.getOriginal(me.getAvatarUrl());
        }
        return "drawable://" + R.drawable.ico_avatar;
    }

    /**
     * Same rule as getAlbumId, applied to the user's account list: first entry, or 0 when there is
     * none.
     */
    public final Long getBalanceId() {
        List<Long> bids = this.me != null ? this.me.getAccounts() : null;
        if (bids != null && bids.size() > 0) {
            return bids.get(0);
        }
        return 0L;
    }

    public Double getBlance() {
        return this.blance;
    }

    public final String getDisplayName() {
        return this.me != null ? this.me.getDisplayname() : "";
    }

    public final Date getExpiresAt() {
        return this.expiresAt;
    }

    public final Long getId() {
        return this.me != null ? this.me.getId() : 0L;
    }

    public User getMe() {
        return this.me;
    }

    /**
     * Unlike the name and signature getters, this returns null rather than an empty string when no
     * user is set.
     */
    public final String getPhone() {
        return this.me != null ? this.me.getPhone() : null;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final String getSignature() {
        return this.me != null ? this.me.getSignature() : "";
    }

    public final String getUsername() {
        return this.me != null ? this.me.getUsername() : "";
    }

    public void setAccessToken(String str) {
        this.accessToken = str;
    }

    public void setBlance(Double d) {
        this.blance = d;
    }

    public void setExpiresAt(Date date) {
        this.expiresAt = date;
    }

    public void setMe(User user) {
        this.me = user;
    }

    public void setRefreshToken(String str) {
        this.refreshToken = str;
    }
}
