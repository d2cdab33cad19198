package com.meldalor.vpn.storage;

import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.entity.NodeInfo;
import com.meldalor.vpn.entity.NodeNation;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fields start null and last only as long as the process.
 */
public class GlobalData {
	public static LoginInfo loginInfo = null;
	public static String vpnIp = null;
	public static List<NodeNation> nodeNations = null;

	/**
	 * The index of a random nation in nodeNations that has nodes, or -1 when none has any.
	 */
	public static int randomNationWithNodes() {
		List<Integer> withNodes = new ArrayList<>();
		for (int i = 0; i < nodeNations.size(); i++) {
			List<NodeInfo> nodes = nodeNations.get(i).getNode();
			if (nodes != null && nodes.size() > 0) withNodes.add(i);
		}
		return withNodes.isEmpty() ? -1 : withNodes.get((int) (Math.random() * withNodes.size()));
	}
}
