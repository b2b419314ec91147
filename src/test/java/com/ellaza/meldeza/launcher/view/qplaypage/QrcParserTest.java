package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class QrcParserTest {

	/**
	 * Each "[start ms,length]" line becomes its text, without the word timings, keyed by its
	 * whole second; tag lines and lines whose start is not a number are dropped.
	 */
	@Test
	public void linesAreKeyedByTheirSecondWithoutWordTimings() {
		String qrc = "[ti:Sunny Day]\n"
				+ "[offset:0,0]\n"
				+ "[1000,2400]Once (1000,400)upon (1400,500)a (1900,200)time(2100,1300)\n"
				+ "[12500,3000]the (12500,600)story (13100,900)goes(14000,1500)\n";

		HashMap<String, String> lyric = new QrcParser().parser(qrc);

		assertEquals(2, lyric.size());
		assertEquals("Once upon a time", lyric.get("1"));
		assertEquals("the story goes", lyric.get("12"));
	}
}
