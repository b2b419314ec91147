package com.ellaza.meldeza.launcher.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The chat store: messages and contacts saved by the message actions come back by id, by sender
 * and, for the message list, as the shown contacts ordered by their last message, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	private final DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		db.close();
		db.release();
	}

	private static WeMessage message(String id, String sourceId, long time, String content) {
		WeMessage message = new WeMessage();
		message.setId(id);
		message.setPlatform(0);
		message.setContentType(1);
		message.setSourceId(sourceId);
		message.setCreatedTime(time);
		message.setContent(content);
		return message;
	}

	private static ContactInfo contact(String userName, boolean muted) {
		ContactInfo contact = new ContactInfo();
		contact.setUserName(userName);
		contact.setNickName(userName.substring(1));
		contact.setMuted(muted);
		return contact;
	}

	@Test
	public void messagesAndShownContactsComeBackOrderedByTime() {
		assertTrue(db.getWeMessageDB().save(Arrays.asList(message("m1", "@li", 3000, "晚上七点见"),
				message("m2", "@wang", 2000, "收到"), message("m3", "@li", 4000, "好的"))));
		// MessageAction keeps each sender as a contact with the time of its last message
		db.getWXContactDB().save(contact("@li", false), "4000", true);
		db.getWXContactDB().save(contact("@wang", false), "2000", true);
		db.getWXContactDB().save(contact("@zhao", true), "5000", false);

		assertEquals("收到", db.getWeMessageDB().getByMsgId("m2").getContent());
		assertEquals(2, db.getWeMessageDB().getBySourceId("@li").size());
		assertEquals(3, db.getWeMessageDB().getAll().size());
		// a hidden contact stays out of the list
		assertArrayEquals(new String[] {"@wang", "@li"}, db.getSourceIdsByTimestamp());
		assertEquals("@zhao", db.getWXContactDB().getMutedContact().get(0).getUserName());

		db.getWXContactDB().update(contact("@wang", false), "6000", true);
		assertArrayEquals(new String[] {"@li", "@wang"}, db.getSourceIdsByTimestamp());
		assertTrue(db.getWeMessageDB().delete("m2"));
		assertNull(db.getWeMessageDB().getByMsgId("m2"));
		// a batch with a message that can't be stored saves none of it
		assertFalse(db.getWeMessageDB().save(Arrays.asList(message("m4", "@li", 6000, "在吗"), null)));
		assertEquals(2, db.getWeMessageDB().getAll().size());
	}

	@Test
	public void aStoreLeftByVersion4TakesMessagesAfterTheUpgrade() {
		// the tables as version 4 left them: contacts without status_show, messages without isMute
		File path = RuntimeEnvironment.getApplication().getDatabasePath("mb_launcher_message.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL(WeMessageTable.CREATE_TABLE.replace(", isMute TINYINT(2)", ""));
		old.execSQL(WXContactTable.CREATE_TABLE.replace(", status_show TINYINT(2)", ""));
		old.setVersion(4);
		old.close();

		assertTrue(db.getWeMessageDB().save(Arrays.asList(message("m1", "@li", 3000, "晚上七点见"))));
		assertEquals("晚上七点见", db.getWeMessageDB().getByMsgId("m1").getContent());
	}
}
