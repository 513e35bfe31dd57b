// Stand-in for the cocos2d-x plug-in framework's InterfaceIAP, part of the game that hosts this
// plug-in; no registry serves it. It declares only the members that IAPJidi implements.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void payForProduct(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
