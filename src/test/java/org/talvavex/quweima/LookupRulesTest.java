/*
 * Checks three things: how QuweimaManager classifies typed input, that its lookup returns
 * characters in typed order with repeats kept, and that DBUpdateTask removes a database file it
 * cannot open.
 */
package org.talvavex.quweima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talvavex.android.db.DBUpdateTask;

@RunWith(RobolectricTestRunner.class)
public class LookupRulesTest {
	/**
	 * Joins type and keyword with a colon so that one string asserts both fields, as in "101:16".
	 */
	private static String analysis(QuweimaManager manager, String input) {
		AnalysisResult r = manager.analysisKeyword(input);
		return r.getType() + ":" + r.getResultKeyword();
	}

	private static String hanzi(List<HanziInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (HanziInfo item : list)
			sb.append(item.getHanzi());
		return sb.toString();
	}

	@Test
	public void analysisKeywordTellsCharactersZoneAndCodes() throws Exception {
		QuweimaManager manager = new QuweimaManager(RuntimeEnvironment.getApplication(), true);
		// Per these asserts, outer spaces are trimmed and a two-digit zone gives type 101.
		// Four-digit codes give 102, joined by commas even across several spaces. Anything else
		// gives 100 with only its Chinese characters kept, and null gives 100 with an empty
		// keyword.
		assertEquals("101:16", analysis(manager, " 16 "));
		assertEquals("102:1601", analysis(manager, "1601"));
		assertEquals("102:1601,1602", analysis(manager, "1601  1602"));
		assertEquals("100:啊阿", analysis(manager, "啊, a阿。"));
		assertEquals("100:", analysis(manager, null));
	}

	@Test
	public void resultsFollowTypedOrderWithRepeats() throws Exception {
		// Takes the manager of a started activity after ready(), so the lookup runs against the
		// database copied on first start.
		QuweimaManager manager = new Screen().ready().activity().manager;
		// Unknown parts such as "b" and 9999 drop out, while order and repeats stay, giving 阿啊阿
		// both times.
		assertEquals("阿啊阿", hanzi(manager.getList(manager.analysisKeyword("阿啊阿b"))));
		assertEquals("阿啊阿", hanzi(manager.getList(manager.analysisKeyword("1602 1601 1602 9999"))));
	}

	@Test
	public void dbReadyDeletesDamagedFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File db = context.getDatabasePath(Defined.DB_NAME);
		// Puts non-SQLite bytes at the database path; dbReady must then report false and delete
		// the file.
		Files.write(db.toPath(), "not a database".getBytes());
		assertFalse(new DBUpdateTask(context).dbReady());
		assertFalse(db.exists());
	}
}
