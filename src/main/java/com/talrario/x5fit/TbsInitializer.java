/*
 * Reads and seeds the shared X5 (TBS) core info that lets this app use a browser core installed by
 * another host app. initConfig reads core_version and core_packagename from the core_info
 * properties file returned by TbsShareManager, and copies them into static fields and into
 * TbsCoreConfig. initTbsFirstIfNeed reads the same file. When it holds no positive version, it
 * scans a fixed list of host packages for the highest shared core version whose host passes a
 * signature check, and writes that version back through TbsShareManager. Neither public method
 * calls the other; each reads the file on its own.
 */
package com.talrario.x5fit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.cmcm.cmgame.utils.TbsCoreConfig;
import com.tencent.smtt.sdk.TbsShareManager;
import com.tencent.smtt.utils.TbsLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class TbsInitializer {
    private static final String TAG = "TbsIniter";
    /**
     * Package name set by initConfig. It is "" when no share file is returned, the key is missing,
     * or reading fails.
     */
    public static String sPackageName;
    /**
     * Core version set by initConfig. It is 0 for no share file or no key, -2 when opening,
     * loading or parsing fails, and otherwise the parsed value clamped to at least 0.
     */
    public static int sTbsCoreVersion;

    /**
     * Returns the highest shared core version among the host packages, or 0 if none offers a
     * positive one. A host counts when its version is positive and either its package context is
     * null or setTmpFolderCoreToRead accepts it. Example: versions 0, 120, 150 and 90, where the
     * host with 150 fails its check, give 120.
     */
    private static int getMaxValidTbsVersion(Context context) {
        String[] hostPackages = {"com.tencent.tbs", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};
        int maxVersion = 0;
        // The bound 4 matches the length of hostPackages, so adding a host means changing both.
        for (int i = 0; i < 4; i++) {
            String packageName = hostPackages[i];
            int sharedTbsCoreVersion = TbsShareManager.getSharedTbsCoreVersion(context, packageName);
            if (sharedTbsCoreVersion > 0) {
                Context packageContext = TbsShareManager.getPackageContext(context, packageName, true);
                // A null package context leaves the host accepted with no signature check. Only a
                // strictly larger version replaces maxVersion, so on a tie the earlier host in the
                // list is kept.
                if ((packageContext == null || setTmpFolderCoreToRead(packageContext)) && sharedTbsCoreVersion > maxVersion) {
                    maxVersion = sharedTbsCoreVersion;
                }
            }
        }
        return maxVersion;
    }

    /**
     * Mirrors the values into TbsCoreConfig so code reading that class sees the same pair. A
     * failed read leaves -2 and "" in both places.
     */
    public static void initConfig(Context context) {
        sTbsCoreVersion = readCoreVersionFromConfig(context);
        sPackageName = readCorePackageFromConfig(context);

        TbsCoreConfig.sTbsCoreVersion = sTbsCoreVersion;
        TbsCoreConfig.sPackageName = sPackageName;
    }

    /**
     * Seeds the core info only when the file has no positive version. That covers a missing file
     * or key (0) and a failed read (-2) alike. If the scan also finds nothing (0), nothing is
     * written.
     */
    public static void initTbsFirstIfNeed(Context context) {
        int readCoreVersionFromConfig = readCoreVersionFromConfig(context);
        // Called before the version check, so it runs even when the config already holds a
        // version.
        TbsShareManager.isThirdPartyApp(context);
        if (readCoreVersionFromConfig <= 0) {
            int maxValidTbsVersion = getMaxValidTbsVersion(context);
            if (maxValidTbsVersion > 0) {
                // Only the winning version is written; the host package it came from is not passed
                // along.
                TbsShareManager.writeCoreInfoForThirdPartyApp(context, maxValidTbsVersion, false);
            }
        }
    }

    /**
     * Reads core_packagename from core_info. It returns "" when no share file is returned, when
     * the key is absent, or when anything thrown while opening or parsing is caught, Errors
     * included. The stream is closed in finally, and a close failure is only logged.
     */
    private static String readCorePackageFromConfig(Context context) {
        BufferedInputStream bufferedInputStream = null;
        String property;
        String packageName;
        try {
            File tbsShareFile = TbsShareManager.getTbsShareFile(context, "core_info");
            if (tbsShareFile == null) {
                return "";
            }
            FileInputStream fileInputStream = new FileInputStream(tbsShareFile);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            Properties properties = new Properties();
            properties.load(bufferedInputStream);
            property = properties.getProperty("core_packagename", "");
            if (property == null) {
                packageName = "";
            } else {
                packageName = property;
            }
            return packageName;
        } catch (Throwable e) {
            Log.e(TAG, "readCorePackageFromConfig: ", e);
            return "";
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "readCorePackageFromConfig: ", e);
                }
            }
        }
    }

    /**
     * Uses the same file and close handling as readCorePackageFromConfig, but for core_version. An
     * absent or empty key gives 0 rather than reaching parseInt.
     */
    private static int readCoreVersionFromConfig(Context context) {
        BufferedInputStream bufferedInputStream = null;
        try {
            File tbsShareFile = TbsShareManager.getTbsShareFile(context, "core_info");
            if (tbsShareFile == null) {
                return 0;
            }
            FileInputStream fileInputStream = new FileInputStream(tbsShareFile);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            Properties properties = new Properties();
            properties.load(bufferedInputStream);
            String property = properties.getProperty("core_version", "");
            if ("".equals(property)) {
                return 0;
            }
            // Worked values: "123" gives 123, and "-7" gives 0 through Math.max. "abc" makes
            // parseInt throw, and the catch below turns that into -2.
            return Math.max(Integer.parseInt(property), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            // -2 keeps a failed read apart from the 0 of a missing value, although
            // initTbsFirstIfNeed treats both the same way through its <= 0 test.
            return -2;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides whether a host package may supply its core. It accepts at once when TbsShareManager
     * reports an app-defined host core path. Otherwise it compares the first signing certificate
     * of the package behind context, as the hex text from toCharsString, with a fixed value for
     * each of six package names. A mismatch rejects the host; a package outside those names is
     * accepted.
     */
    private static boolean setTmpFolderCoreToRead(Context context) {
        if (TbsShareManager.getHostCorePathAppDefined() != null) {
            return true;
        }
        try {
            // A missing package or an empty signatures array throws, and that lands in the catch,
            // which rejects the host.
            Signature signature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            // Each name check returns, so at most one comparison runs per call.
            if (context.getPackageName().equals("com.tencent.mtt")) {
                return signature.toCharsString().equals("3082023f308201a8a00302010202044c46914a300d06092a864886f70d01010505003064310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e673110300e060355040a130754656e63656e74310c300a060355040b13035753443111300f0603550403130873616d75656c6d6f301e170d3130303732313036313835305a170d3430303731333036313835305a3064310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e673110300e060355040a130754656e63656e74310c300a060355040b13035753443111300f0603550403130873616d75656c6d6f30819f300d06092a864886f70d010101050003818d0030818902818100c209077044bd0d63ea00ede5b839914cabcc912a87f0f8b390877e0f7a2583f0d5933443c40431c35a4433bc4c965800141961adc44c9625b1d321385221fd097e5bdc2f44a1840d643ab59dc070cf6c4b4b4d98bed5cbb8046e0a7078ae134da107cdf2bfc9b440fe5cb2f7549b44b73202cc6f7c2c55b8cfb0d333a021f01f0203010001300d06092a864886f70d010105050003818100b007db9922774ef4ccfee81ba514a8d57c410257e7a2eba64bfa17c9e690da08106d32f637ac41fbc9f205176c71bde238c872c3ee2f8313502bee44c80288ea4ef377a6f2cdfe4d3653c145c4acfedbfbadea23b559d41980cc3cdd35d79a68240693739aabf5c5ed26148756cf88264226de394c8a24ac35b712b120d4d23a");
            }
            if (context.getPackageName().equals("com.tencent.mm")) {
                return signature.toCharsString().equals("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499");
            }
            if (context.getPackageName().equals("com.tencent.mobileqq")) {
                return signature.toCharsString().equals("30820253308201bca00302010202044bbb0361300d06092a864886f70d0101050500306d310e300c060355040613054368696e61310f300d06035504080c06e58c97e4baac310f300d06035504070c06e58c97e4baac310f300d060355040a0c06e885bee8aeaf311b3019060355040b0c12e697a0e7babfe4b89ae58aa1e7b3bbe7bb9f310b30090603550403130251513020170d3130303430363039343831375a180f32323834303132303039343831375a306d310e300c060355040613054368696e61310f300d06035504080c06e58c97e4baac310f300d06035504070c06e58c97e4baac310f300d060355040a0c06e885bee8aeaf311b3019060355040b0c12e697a0e7babfe4b89ae58aa1e7b3bbe7bb9f310b300906035504031302515130819f300d06092a864886f70d010101050003818d0030818902818100a15e9756216f694c5915e0b529095254367c4e64faeff07ae13488d946615a58ddc31a415f717d019edc6d30b9603d3e2a7b3de0ab7e0cf52dfee39373bc472fa997027d798d59f81d525a69ecf156e885fd1e2790924386b2230cc90e3b7adc95603ddcf4c40bdc72f22db0f216a99c371d3bf89cba6578c60699e8a0d536950203010001300d06092a864886f70d01010505000381810094a9b80e80691645dd42d6611775a855f71bcd4d77cb60a8e29404035a5e00b21bcc5d4a562482126bd91b6b0e50709377ceb9ef8c2efd12cc8b16afd9a159f350bb270b14204ff065d843832720702e28b41491fbc3a205f5f2f42526d67f17614d8a974de6487b2c866efede3b4e49a0f916baa3c1336fd2ee1b1629652049");
            }
            if (context.getPackageName().equals("com.tencent.tbs")) {
                return signature.toCharsString().equals("3082023f308201a8a00302010202044c46914a300d06092a864886f70d01010505003064310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e673110300e060355040a130754656e63656e74310c300a060355040b13035753443111300f0603550403130873616d75656c6d6f301e170d3130303732313036313835305a170d3430303731333036313835305a3064310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e673110300e060355040a130754656e63656e74310c300a060355040b13035753443111300f0603550403130873616d75656c6d6f30819f300d06092a864886f70d010101050003818d0030818902818100c209077044bd0d63ea00ede5b839914cabcc912a87f0f8b390877e0f7a2583f0d5933443c40431c35a4433bc4c965800141961adc44c9625b1d321385221fd097e5bdc2f44a1840d643ab59dc070cf6c4b4b4d98bed5cbb8046e0a7078ae134da107cdf2bfc9b440fe5cb2f7549b44b73202cc6f7c2c55b8cfb0d333a021f01f0203010001300d06092a864886f70d010105050003818100b007db9922774ef4ccfee81ba514a8d57c410257e7a2eba64bfa17c9e690da08106d32f637ac41fbc9f205176c71bde238c872c3ee2f8313502bee44c80288ea4ef377a6f2cdfe4d3653c145c4acfedbfbadea23b559d41980cc3cdd35d79a68240693739aabf5c5ed26148756cf88264226de394c8a24ac35b712b120d4d23a");
            }
            if (context.getPackageName().equals("com.qzone")) {
                return signature.toCharsString().equals("308202ad30820216a00302010202044c26cea2300d06092a864886f70d010105050030819a310b3009060355040613023836311530130603550408130c4265696a696e672043697479311530130603550407130c4265696a696e67204369747931263024060355040a131d515a6f6e65205465616d206f662054656e63656e7420436f6d70616e7931183016060355040b130f54656e63656e7420436f6d70616e79311b301906035504031312416e64726f696420515a6f6e65205465616d301e170d3130303632373034303830325a170d3335303632313034303830325a30819a310b3009060355040613023836311530130603550408130c4265696a696e672043697479311530130603550407130c4265696a696e67204369747931263024060355040a131d515a6f6e65205465616d206f662054656e63656e7420436f6d70616e7931183016060355040b130f54656e63656e7420436f6d70616e79311b301906035504031312416e64726f696420515a6f6e65205465616d30819f300d06092a864886f70d010101050003818d003081890281810082d6aca037a9843fbbe88b6dd19f36e9c24ce174c1b398f3a529e2a7fe02de99c27539602c026edf96ad8d43df32a85458bca1e6fbf11958658a7d6751a1d9b782bf43a8c19bd1c06bdbfd94c0516326ae3cf638ac42bb470580e340c46e6f306a772c1ef98f10a559edf867f3f31fe492808776b7bd953b2cba2d2b2d66a44f0203010001300d06092a864886f70d0101050500038181006003b04a8a8c5be9650f350cda6896e57dd13e6e83e7f891fc70f6a3c2eaf75cfa4fc998365deabbd1b9092159edf4b90df5702a0d101f8840b5d4586eb92a1c3cd19d95fbc1c2ac956309eda8eef3944baf08c4a49d3b9b3ffb06bc13dab94ecb5b8eb74e8789aa0ba21cb567f538bbc59c2a11e6919924a24272eb79251677");
            }
            if (context.getPackageName().equals("com.tencent.qqpimsecure")) {
                return signature.toCharsString().equals("30820239308201a2a00302010202044c96f48f300d06092a864886f70d01010505003060310b300906035504061302434e310b300906035504081302474431123010060355040713094775616e677a686f753110300e060355040a130754656e63656e74310b3009060355040b130233473111300f0603550403130857696c736f6e57753020170d3130303932303035343334335a180f32303635303632333035343334335a3060310b300906035504061302434e310b300906035504081302474431123010060355040713094775616e677a686f753110300e060355040a130754656e63656e74310b3009060355040b130233473111300f0603550403130857696c736f6e577530819f300d06092a864886f70d010101050003818d0030818902818100b56e79dbb1185a79e52d792bb3d0bb3da8010d9b87da92ec69f7dc5ad66ab6bfdff2a6a1ed285dd2358f28b72a468be7c10a2ce30c4c27323ed4edcc936080e5bedc2cbbca0b7e879c08a631182793f44bb3ea284179b263410c298e5f6831032c9702ba4a74e2ccfc9ef857f12201451602fc8e774ac59d6398511586c83d1d0203010001300d06092a864886f70d0101050500038181002475615bb65b8d8786b890535802948840387d06b1692ff3ea47ef4c435719ba1865b81e6bfa6293ce31747c3cd6b34595b485cc1563fd90107ba5845c28b95c79138f0dec288940395bc10f92f2b69d8dc410999deb38900974ce9984b678030edfba8816582f56160d87e38641288d8588d2a31e20b89f223d788dd35cc9c8");
            }
            // Reached only for packages outside the six names, which are accepted with no
            // comparison.
            return true;
        } catch (Exception e) {
            TbsLog.i("TbsInstaller", "TbsInstaller-installLocalTbsCore getPackageInfo fail");
            // Returning false makes getMaxValidTbsVersion skip this host's version.
            return false;
        }
    }
}
