package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;

import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;

import org.junit.Test;

/**
 * CommandReceive reports the module a voice command names to the car as a channel: 2 navigation,
 * 4 music and radio, 1 home for every other module.
 */
public class ConfigsTest {

	@Test
	public void moduleNamesMapToTheirCarChannels() {
		assertEquals(2, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaNAVI));
		assertEquals(4, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaMSUIC));
		assertEquals(4, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaXMLY));
		assertEquals(4, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaKAOLAMUSIC));
		assertEquals(4, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaKAOLABOOK));
		assertEquals(1, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaNEWS));
		assertEquals(1, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaDINAPING));
		assertEquals(1, Configs.getTabByModuleName(AitalkConstants.MODULENAME_MeldeZaWANGYI));
	}
}
