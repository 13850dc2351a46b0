package com.zenneno.gamecc.model;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostOfferApiResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

  @Test
  public void registerWithCaptchaThenLogInWithThePassword() throws Exception {
    String phone = phone();
    AccountDataManager manager = store();
    Account account = register(manager, phone);
    assertTrue(account.getId() > 0);
    assertEquals(account.getAccessToken(), manager.getActiveAccount().getAccessToken());
    assertEquals(account.getAccessToken(), store().getUsers().get(0).getAccessToken());

    ServerApi api = new ServerApi(new AccountDataManager());
    try {
      await(api.login(phone, "wrong-password"));
      fail();
    } catch (RuntimeException expected) {
    }
    assertEquals(phone, await(api.login(phone, "secret1")).getPhone());
    assertEquals(phone, await(api.getMe()).getPhone());
  }

  @Test
  public void anExpiredTokenIsRefreshedBeforeTheNextCall() throws Exception {
    AccountDataManager manager = store();
    String token = register(manager, phone()).getAccessToken();
    manager.getActiveAccount().setExpiresAt(new java.util.Date(System.currentTimeMillis() - 1000));
    assertEquals(manager.getActiveAccount().getId(), await(new ServerApi(manager).getMe()).getId());
    assertNotEquals(token, manager.getActiveAccount().getAccessToken());
    assertEquals(manager.getActiveAccount().getAccessToken(), store().getUsers().get(0).getAccessToken());
  }

  @Test
  public void aCreatedHostIsListedSearchedAndFollowed() throws Exception {
    AccountDataManager owner = store();
    register(owner, phone());
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Attic PC " + owner.getActiveUserId());
    AppHost host = await(new ServerApi(owner).createApphost(newHost)).getApphost();
    assertEquals(host.getId(), await(new ServerApi(owner).listApphosts(owner.getActiveUserId(), 0)).getResults().get(0).getId());
    assertEquals(host.getId(), await(new ServerApi(owner).searchApphosts("attic pc " + owner.getActiveUserId(), 0)).getResults().get(0).getId());

    AccountDataManager visitor = store();
    register(visitor, phone());
    ServerApi api = new ServerApi(visitor);
    await(api.followApphost(host.getId(), "test"));
    assertTrue(await(api.getApphost(host.getId())).isFollowing());
    assertEquals(host.getId(), await(api.listApphosts(visitor.getActiveUserId(), 0)).getResults().get(0).getId());
  }

  @Test
  public void aSquarePostIsListedAndCommented() throws Exception {
    AccountDataManager manager = store();
    register(manager, phone());
    ServerApi api = new ServerApi(manager);
    NewPost newPost = ServerApi.newPost();
    newPost.setContent("Looking for players tonight");
    Post post = await(api.addSquarePost(newPost)).getCommentOrPost();
    assertEquals(post.getId(), await(api.listSquarePosts(0, "", "")).getResults().get(0).getId());
    NewComment comment = new NewComment();
    comment.setContent("Count me in");
    await(api.commentPostAsyn(post.getId(), comment));
    assertEquals("Count me in", await(api.listPostComments(post.getId(), 0)).getResults().get(0).getContent());
    assertEquals(Integer.valueOf(1), await(api.getPost(post.getId())).getCommentCount());
  }

  @Test
  public void anOfferIsPricedPaidAndConfirmed() throws Exception {
    AccountDataManager owner = store();
    register(owner, phone());
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Shared PC");
    newHost.setSharingEnabled(true);
    AppHost host = await(new ServerApi(owner).createApphost(newHost)).getApphost();
    NewSharing sharing = new NewSharing();
    sharing.setAutoConfirm(true);
    await(new ServerApi(owner).patchSharing(host.getSharingId(), sharing));

    AccountDataManager visitor = store();
    register(visitor, phone());
    ServerApi api = new ServerApi(visitor);
    NewOffer offer = new NewOffer();
    offer.setItemId(1L);
    offer.setCount(3);
    offer.setUsingCouponId(0L);
    assertEquals(Double.valueOf(2.0), await(api.calcPrice(host.getSharingId(), offer)).getPrice().getTotalPrice());
    PostOfferApiResp unpaid = await(api.addOffer(host.getSharingId(), offer));
    assertEquals("WAITPAY", unpaid.getOffer().getStatus());
    assertTrue(unpaid.getMsg().contains("credits"));

    await(api.chargeBalance("order-" + visitor.getActiveUserId() + "|credits_10|token"));
    Offer paid = await(api.addOffer(host.getSharingId(), offer)).getOffer();
    assertEquals("CONFIRMED", paid.getStatus());
    assertTrue(paid.getExpireIn() > 3 * 3600 - 60);
    assertEquals(Double.valueOf(8.0), await(api.getBlance(visitor.getActiveAccount().getBalanceId())).getBalance());
  }

  @Test
  public void aMessageReachesTheRecipient() throws Exception {
    AccountDataManager sender = store(), recipient = store();
    register(sender, phone());
    register(recipient, phone());
    NewMessage message = new NewMessage();
    message.setRecipient(recipient.getActiveUserId());
    message.setContent("Hello there");
    await(new ServerApi(sender).messagePostAsyn(message));
    assertEquals("Hello there", await(new ServerApi(recipient).listMessages(sender.getActiveUserId(), null, 0)).getResults().get(0).getContent());
  }
}
