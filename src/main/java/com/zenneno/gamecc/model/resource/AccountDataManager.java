/*
 * Holds the signed-in Account in memory and persists it as one Couchbase Lite document,
 * Account.active, in a database named gamecc. prepareDb must run first: until the database is
 * open, getUsers returns an empty list and save does nothing. setActiveAccount is the main entry.
 * An account with a positive id is written through save, any other account wipes and recreates the
 * database, and every call posts an AccountUpdateEvent on the default EventBus. Account and
 * document properties are converted with Jackson, with ThreeTenModule registered for date-time
 * fields.
 */
package com.zenneno.gamecc.model.resource;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.util.Log;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseOptions;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.android.AndroidContext;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.model.Account;

import io.swagger.client.model.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountDataManager {
    private static final String TAG = "AccountDataManager",
            ACTIVE_USER_DOC_ID="Account.active";
    private static final int FORMAT_VERSION=1;
    private Manager manager;
    private Database database;
    private Account activeAccount;
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(10);

    @Inject
    public AccountDataManager(){
        // Starts with an empty Account, so reads before any sign-in see an account without an id
        // rather than null.
        this.activeAccount = new Account();
    }

    private void openDatabase(){
        DatabaseOptions options = new DatabaseOptions();
        options.setCreate(true);
        try {
            // setCreate makes the first open create the database; if opening fails, database stays
            // null and the null checks in getUsers and save make them no-ops.
            this.database = this.manager.openDatabase("gamecc", options);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole database, then opens a fresh empty one, dropping the stored account.
     */
    private void resetDatabase(){
        try {
            if(this.database != null) {
                this.database.delete();
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        this.openDatabase();
    }

    public Account getActiveAccount() {
        return activeAccount;
    }

    public long getActiveUserId(){
        if(this.activeAccount != null && this.activeAccount.getId() != null){
            return this.activeAccount.getId();
        }
        // Zero stands for no signed-in user.
        return 0;
    }

    /**
     * Returns at most one account, because only the single Account.active document is read.
     */
    public List<Account> getUsers() throws IOException {
        List<Account> users = new ArrayList<>();
        if(this.database == null){
            return users;
        }
        Document doc = this.database.getExistingDocument(ACTIVE_USER_DOC_ID);
        if (doc != null) {
            Map<String, Object> obj = doc.getProperties();
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new ThreeTenModule());
            // Stored keys that Account doesn't declare are skipped instead of failing the
            // conversion.
            mapper.addHandler(new DeserializationProblemHandler() {
                @Override
                public boolean handleUnknownProperty(DeserializationContext ctxt,
                                             JsonParser jp,
                                             JsonDeserializer<?> deserializer,
                                             Object beanOrClass,
                                             String propertyName)
                        throws IOException, JsonProcessingException {
                    // returning true basically states that Problem HAS been taken care of
                    return true;
                }
            });
            try {
                // A document that still can't be converted is logged, and the list comes back
                // empty.
                users.add(mapper.convertValue(obj, Account.class));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    public boolean hasMembership(){
        return this.activeAccount != null && this.activeAccount.getMe() != null && this.activeAccount.getMe().getMembership() != null;
    }

    public void prepareDb(Context context){
        try {
            // The Manager has to exist before openDatabase, which opens the database through it.
            this.manager = new Manager(new AndroidContext(context), Manager.DEFAULT_OPTIONS);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.openDatabase();
    }

    public void save(final Account account) throws IOException {
        if(this.database == null){
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new ThreeTenModule());
        TypeReference<Map<String, Object>> typeRef = new TypeReference<Map<String, Object>>() {};
        // The account is flattened to a property map with the same ThreeTenModule setup that
        // getUsers reads with.
        final Map<String,Object> map = mapper.convertValue(account, typeRef);

        // getDocument creates the document when it doesn't exist yet, unlike getExistingDocument
        // in getUsers.
        Document document = this.database.getDocument(ACTIVE_USER_DOC_ID);
        try {
            document.update(new Document.DocumentUpdater() {
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    // putAll merges into the current properties, so keys from an earlier save that
                    // the new map lacks are kept.
                    properties.putAll(map);
                    newRevision.setUserProperties(properties);
                    return true; //means commit the update
                }
            });
        } catch (CouchbaseLiteException e) {
            // Storage failures surface as IOException, the one exception type save declares.
            throw new IOException(e);
        }
    }

    /**
     * The in-memory account is replaced before persisting, so it changes even if the save fails.
     */
    public void setActiveAccount(Account account) {
        this.activeAccount = account;
        // A null, zero or negative id counts as signed out: the database is reset instead of
        // saved.
        if(account.getId() != null && account.getId() > 0){
            try {
                this.save(account);
            } catch (IOException e) {
                Log.e(TAG, "Exception save user", e);
            }
        } else {
            this.resetDatabase();
        }
        // Posted in both branches, after persisting or resetting.
        EventBus.getDefault().post(new AccountUpdateEvent(true, account));
    }

    /**
     * Copies both tokens onto the given account only; it neither saves nor posts an event.
     */
    public void setToken(Account account, io.swagger.client.model.Token token) {
        account.setAccessToken(token.getAccessToken());
        account.setRefreshToken(token.getRefreshToken());
        Date now = new Date();
        if (token.getExpiresIn() != null) {
            // expiresIn is in seconds, so 3600 puts the expiry one hour from now; the 1000L keeps
            // the product in long so large values don't overflow int. Without expiresIn the old
            // expiry stays.
            now.setTime(now.getTime() + 1000L * token.getExpiresIn());
            account.setExpiresAt(now);
        }
    }

    /**
     * Falls back to 0 when there is no account, no me object or no count.
     */
    public int unusedCouponCount() {
        return (this.activeAccount != null &&
                this.activeAccount.getMe() != null &&
                this.activeAccount.getMe().getUnusedCouponCount()!= null) ?
                this.activeAccount.getMe().getUnusedCouponCount() : 0;
    }
}
