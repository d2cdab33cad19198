package com.meldalor.vpn.storage;

import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.entity.NodeNation;

import java.util.List;

/**
 * Static fields start null and last only as long as the process.
 */
public class GlobalData {
	public static LoginInfo loginInfo = null;
	public static String token = null;
	public static List<NodeNation> nodeNations = null;
}
