/*
 * Decides from build fields, CPU architecture, ABIs and the presence of certain files whether the
 * app runs on an emulator, returning a short reason code or null. detectEmulator lowercases the
 * Build fields once and then runs its tests in a fixed order: vendor list, architecture, files,
 * fingerprint and build strings, and finally the qemu property and radio version. The first test
 * that hits decides the code. Specific ARM TV box configurations are recognised (isKnownBox and
 * the test-keys and dev-keys device checks) so that their firmware fingerprints or "generic"
 * device names are not reported. The static sets are shared, read-only lookup data.
 */
package app.core;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class EmulatorDetector {
	/**
	 * Each entry is checked with StringUtils2.contains against manufacturer and brand; any hit
	 * makes detectEmulator return null before any other test runs.
	 */
	public static final Set blockedVendors = kotlin.collections.SetsKt.setOf(new String[]{"amiko", "formuler", "mecool", "xiaomi", "nvidia", "google", "amazon", "sony", "philips", "tcl", "hisense", "samsung", "lg", "sharp", "skyworth", "haier", "changhong", "minix", "beelink", "ugoos", "vontar", "h96", "x96", "tanix", "tx", "magicsee", "alfawise", "scishion", "dune hd", "zidoo", "egreat", "himedia", "wd", "roku", "realme", "oppo", "vivo", "huawei", "honor", "oneplus"});
	/**
	 * Compared against the model after lettersAndDigits, so a model such as "A11 Link" becomes
	 * "a11link" and matches.
	 */
	public static final Set boxModels = kotlin.collections.SetsKt.setOf(new String[]{"a11link", "amikoa11link", "amikoa11", "a11"});
	/**
	 * The outer groups require the SoC name to sit at the start or end of the text or next to a
	 * non-alphanumeric character, so "amlogic" or "meson-g12" fit but "xamlogic" does not.
	 */
	public static final Pattern2 socPattern = new Pattern2("(^|[^a-z0-9])(amlogic|meson[a-z0-9]*|sc2|s905y4[a-z0-9]*)($|[^a-z0-9])");
	public static final Set emulatorPackages = kotlin.collections.SetsKt.setOf(new String[]{
			"com.bluestacks",
			"com.bignox.app",
			"com.vphone.launcher",
			"com.kaopu.gameassistant",
			"com.kop.fakegps",
			"com.lerist.fakelocation",
			"com.microvirt.tools",
			"com.microvirt.market",
			"com.microvirt.launcher",
			"com.mumu.launcher",
			"com.mumu.store",
			"com.netease.mumu.cloner",
			"com.ldmnq",
			"com.android.emulator",
			"com.google.android.launcher.layouts.genymotion"
	});

	/**
	 * Returns the reason why the device looks like an emulator, or null if it does not.
	 */
	public static String detectEmulator() {
		// Locale.ROOT keeps the lowercasing independent of the device language, so comparisons
		// against the lowercase literals below behave the same everywhere.
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
		String brand = Build.BRAND.toLowerCase(Locale.ROOT);
		String model = Build.MODEL.toLowerCase(Locale.ROOT);
		String product = Build.PRODUCT.toLowerCase(Locale.ROOT);
		String hardware = Build.HARDWARE.toLowerCase(Locale.ROOT);
		String fingerprint = Build.FINGERPRINT.toLowerCase(Locale.ROOT);
		String device = Build.DEVICE.toLowerCase(Locale.ROOT);
		String board = Build.BOARD.toLowerCase(Locale.ROOT);
		// Devices of known hardware vendors are never reported
		for (String vendor : (Set<String>) blockedVendors) {
			if (StringUtils2.contains(manufacturer, vendor, false) || StringUtils2.contains(brand, vendor, false)) {
				return null;
			}
		}
		// os.arch may be absent; the empty fallback fails every architecture test below.
		String osArch = System.getProperty("os.arch");
		String arch = "";
		if (osArch != null) {
			arch = osArch.toLowerCase(Locale.ROOT);
		}
		// An x86 or i686 architecture is reported at once, whatever the other fields say, unless
		// the vendor list already returned null.
		if (StringUtils2.contains(arch, "x86", false) || StringUtils2.contains(arch, "i686", false)) {
			return "ARCH";
		}
		String filteredModel = lettersAndDigits(model.toLowerCase(Locale.ROOT));
		String[] supportedAbis = Build.SUPPORTED_ABIS;
		List<String> abis = new ArrayList<>(supportedAbis.length);
		for (String supportedAbi : supportedAbis) {
			abis.add(supportedAbi.toLowerCase(Locale.ROOT));
		}
		// Known ARM TV boxes with an Amlogic SoC
		boolean isKnownBox = false;
		// A known box needs all of the following: a listed model, an ARM architecture, at least
		// one ABI, only ARM ABIs and hardware matching socPattern. Example: model "A11 Link",
		// os.arch "aarch64", ABIs [arm64-v8a, armeabi-v7a] and hardware "amlogic" give true.
		if (boxModels.contains(filteredModel) && isArmArch(arch) && !abis.isEmpty()) {
			boolean onlyArmAbis = true;
			for (String abiItem : abis) {
				if (!kotlin.collections.SetsKt.setOf(new String[]{"armeabi", "armeabi-v7a", "arm64-v8a"}).contains(abiItem)) {
					onlyArmAbis = false;
					break;
				}
			}
			isKnownBox = onlyArmAbis && socPattern.matches(hardware);
		}
		String[] emulatorFiles = {
			"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so", "/mnt/windows/BstSharedFolder",
			"/data/data/com.bluestacks.home", "/data/data/com.bluestacks.appmart", "/sdcard/windows/BstSharedFolder", "/sdcard/bstShared",
			"/data/data/com.ldmnq", "/data/property/persist.nox", "/system/bin/ldinit", "/system/bin/ldmountsf", "/system/xbin/nox-prop",
			"/system/xbin/nox-vbox-sf", "/data/data/com.mumu.launcher", "/data/data/com.netease.mumu.cloner", "/data/data/com.bignox.app",
			"/system/bin/nox", "/system/bin/noxd", "/dev/socket/genyd", "/dev/socket/baseband_genyd", "/system/lib/libdroid4x.so",
			"/system/bin/microvirtd", "/data/data/com.microvirt.tools"
		};
		// The bound 24 must stay equal to the length of emulatorFiles. The reason code carries the
		// index of the first path that exists, so reordering the array changes the codes.
		for (int i = 0; i < 24; i++) {
			if (new File(emulatorFiles[i]).exists()) {
				return CommonUtils.concatIntString(i, "FILE_");
			}
		}
		// Known boxes skip the fingerprint test entirely, because their firmware may be signed
		// with test or dev keys.
		boolean suspiciousFingerprint = !isKnownBox && isSuspiciousFingerprint(fingerprint, arch);
		// Any single hit marks the build as suspicious. The "generic" device check is the only one
		// that a known box bypasses.
		boolean suspiciousBuild = StringUtils2.contains(model, "google_sdk", false)
				|| StringUtils2.contains(model, "emulator", false)
				|| StringUtils2.contains(model, "android sdk built for", false)
				|| StringUtils2.contains(model, "droid4x", false)
				|| StringUtils2.contains(model, "tiantianvm", false)
				|| StringUtils2.contains(manufacturer, "genymotion", false)
				|| StringUtils2.contains(manufacturer, "bluestacks", false)
				|| StringUtils2.contains(manufacturer, "nox", false)
				|| StringUtils2.contains(manufacturer, "andy", false)
				|| StringUtils2.contains(manufacturer, "ttvm", false)
				|| StringUtils2.contains(brand, "bluestacks", false)
				|| StringUtils2.contains(brand, "nox", false)
				|| StringUtils2.contains(hardware, "goldfish", false)
				|| StringUtils2.contains(hardware, "ranchu", false)
				|| StringUtils2.contains(hardware, "vbox", false)
				|| StringUtils2.contains(hardware, "qemu", false)
				|| StringUtils2.contains(hardware, "nox", false)
				|| StringUtils2.contains(hardware, "ttvm", false)
				|| product.equals("google_sdk")
				|| product.equals("sdk_gphone_x86")
				|| product.equals("sdk_gphone64_x86")
				|| StringUtils3.startsWith(product, "sdk_gphone", false)
				|| product.equals("vbox86p")
				|| StringUtils2.contains(product, "nox", false)
				|| !isKnownBox && StringUtils2.contains(device, "generic", false)
				|| StringUtils2.contains(device, "vbox", false)
				|| StringUtils2.contains(device, "nox", false)
				|| StringUtils2.contains(board, "nox", false)
				|| StringUtils2.contains(board, "goldfish", false);
		// The qemu property and radio checks run only when neither fingerprint nor build strings
		// hit. Otherwise one of the codes below is returned instead.
		if (!suspiciousFingerprint && !suspiciousBuild) {
			try {
				String qemuProperty = System.getProperty("ro.kernel.qemu");
				// A missing property counts as "0", i.e. not qemu.
				String specialQemu = qemuProperty == null ? "0" : qemuProperty;
				if (specialQemu.equals("1")) {
					return "QEMU";
				}
				String vendorRadio = Build.getRadioVersion();
				if (vendorRadio == null) {
					vendorRadio = "";
				}
				// All three conditions must hold: an empty or "unknown" radio version, an empty or
				// "unknown" manufacturer, and not a known box. A real phone with a missing radio
				// version but a named manufacturer passes.
				if ((vendorRadio.length() == 0 || vendorRadio.equals("unknown")) && !isKnownBox && (manufacturer.length() == 0 || manufacturer.equals("unknown"))) {
					return "VENDOR_RADIO";
				}
			} catch (Exception ignored) {
				// treated as not an emulator
			}
			// Reached also when a check above throws, since the catch falls through to here.
			return null;
		}
		// Priority when several hit: FINGERPRINT first, then DEVICE, then BUILD.
		if (suspiciousFingerprint) {
			return "FINGERPRINT";
		}
		// DEVICE is chosen only when the "generic" device check was the kind of hit. Any other
		// build-string hit gives BUILD.
		return !isKnownBox && StringUtils2.contains(device, "generic", false) ? "DEVICE" : "BUILD";
	}

	private static boolean isArmArch(String arch) {
		// Matches values such as "armv7l" and "armv8l" by prefix, and "aarch64" exactly.
		return StringUtils3.startsWith(arch, "arm", false) || arch.equals("aarch64");
	}

	// Keeps only the characters a-z and 0-9
	private static String lettersAndDigits(String value) {
		StringBuilder filtered = new StringBuilder();
		for (char ch : value.toCharArray()) {
			// '{' is the character after 'z' and ':' the one after '9', so the ranges are a-z and
			// 0-9 inclusive. Uppercase letters are dropped, which is why callers lowercase first.
			if ('a' <= ch && ch < '{' || '0' <= ch && ch < ':') {
				filtered.append(ch);
			}
		}
		return filtered.toString();
	}

	// True if at least one ABI is supported and all of them are ARM ABIs
	private static boolean hasOnlyArmAbis() {
		String[] supportedAbis = Build.SUPPORTED_ABIS;
		// An empty ABI list is not treated as ARM.
		if (supportedAbis.length == 0) {
			return false;
		}
		for (String supportedAbi : supportedAbis) {
			Set armAbis = kotlin.collections.SetsKt.setOf(new String[]{"armeabi", "armeabi-v7a", "arm64-v8a"});
			if (!armAbis.contains(supportedAbi.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		return true;
	}

	// True if every value, lower-cased, equals the expected text
	private static boolean allEqual(List values, String expected) {
		for (Object value : values) {
			// Each value is cast to String and lowercased before comparing. An empty list yields
			// true.
			if (!((String) value).toLowerCase(Locale.ROOT).equals(expected)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isSuspiciousFingerprint(String fingerprint, String arch) {
		// Order of tests: a "generic" prefix is always suspicious, then "test-keys" unless the
		// device is whitelisted, then "dev-keys" unless whitelisted. Other fingerprints, such as
		// release-keys ones, are not suspicious.
		if (StringUtils3.startsWith(fingerprint, "generic", false)) {
			return true;
		}
		if (StringUtils2.contains(fingerprint, "test-keys", false) && !isKnownTestKeysDevice(arch)) {
			return true;
		}
		if (!StringUtils2.contains(fingerprint, "dev-keys", false)) {
			return false;
		}
		return !isKnownDevKeysDevice(arch);
	}

	// Real devices whose firmware is signed with test keys
	private static boolean isKnownTestKeysDevice(String arch) {
		// Each profile re-reads and lowercases the Build fields itself and demands every listed
		// field match exactly. One differing field, e.g. BOARD "oppen2", rejects the profile.
		if (isArmArch(arch)
				&& Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("droidlogic")
				&& Build.BRAND.toLowerCase(Locale.ROOT).equals("droidlogic")
				&& Build.HARDWARE.toLowerCase(Locale.ROOT).equals("amlogic")
				&& allEqual(ArrayUtils.asList(new String[]{Build.MODEL, Build.PRODUCT, Build.DEVICE, Build.BOARD}), "oppen")
				&& hasOnlyArmAbis()) {
			return true;
		}
		if (isArmArch(arch)
				&& Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("szothd")
				&& Build.BRAND.toLowerCase(Locale.ROOT).equals("amlogic")
				&& Build.HARDWARE.toLowerCase(Locale.ROOT).equals("amlogic")
				&& lettersAndDigits(Build.MODEL.toLowerCase(Locale.ROOT)).equals("a14green")
				&& allEqual(ArrayUtils.asList(new String[]{Build.BOARD, Build.PRODUCT, Build.DEVICE}), "qurra")
				&& hasOnlyArmAbis()) {
			return true;
		}
		if (isArmArch(arch)
				&& Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("amlogic")
				&& Build.BRAND.toLowerCase(Locale.ROOT).equals("amlogic")
				&& Build.MODEL.toLowerCase(Locale.ROOT).equals("tv98")
				&& Build.HARDWARE.toLowerCase(Locale.ROOT).equals("sun50iw9p1")
				&& Build.BOARD.toLowerCase(Locale.ROOT).equals("exdroid")
				&& Build.PRODUCT.toLowerCase(Locale.ROOT).equals("p281")
				&& Build.DEVICE.toLowerCase(Locale.ROOT).equals("p281")
				&& hasOnlyArmAbis()) {
			return true;
		}
		// The remaining profile applies only when the architecture is exactly "armv8l", not any
		// other ARM value.
		if (!arch.equals("armv8l")) {
			return false;
		}
		// Each SelectedItem pairs the actual Build value (first) with the expected lowercase text
		// (second). The loop returns false at the first mismatch.
		List pairs = ArrayUtils.asList(new SelectedItem[]{
				new SelectedItem(Build.MODEL, "mstar android av"),
				new SelectedItem(Build.MANUFACTURER, "caixunmodel"),
				new SelectedItem(Build.BRAND, "mstar"),
				new SelectedItem(Build.HARDWARE, "mainz"),
				new SelectedItem(Build.BOARD, "cv6a358_international"),
				new SelectedItem(Build.PRODUCT, "cv6a358_international_dvb32"),
				new SelectedItem(Build.DEVICE, "cv6a358_international")
		});
		for (Object item : pairs) {
			SelectedItem pair = (SelectedItem) item;
			String actual = (String) pair.first;
			String expected = (String) pair.second;
			if (!actual.toLowerCase(Locale.ROOT).equals(expected)) {
				return false;
			}
		}
		String[] supportedAbis = Build.SUPPORTED_ABIS;
		List<String> abis = new ArrayList<>(supportedAbis.length);
		for (String supportedAbi : supportedAbis) {
			abis.add(supportedAbi.toLowerCase(Locale.ROOT));
		}
		// Requires exactly two ABIs that are armeabi-v7a and armeabi in either order.
		// [armeabi-v7a, armeabi] passes, while adding arm64-v8a fails the size check.
		return abis.size() == 2 && ListUtils.toSet(abis).equals(kotlin.collections.SetsKt.setOf(new String[]{"armeabi-v7a", "armeabi"}));
	}

	// Real devices whose firmware is signed with dev keys
	private static boolean isKnownDevKeysDevice(String arch) {
		// The dev-keys whitelist has a single profile, and it needs ARM plus these exact
		// manufacturer, brand and hardware values.
		if (!isArmArch(arch)
				|| !Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("merihvideo")
				|| !Build.BRAND.toLowerCase(Locale.ROOT).equals("merihvideo")
				|| !Build.HARDWARE.toLowerCase(Locale.ROOT).equals("amlogic")) {
			return false;
		}
		if (!allEqual(ArrayUtils.asList(new String[]{Build.MODEL, Build.BOARD}), "evo")) {
			return false;
		}
		String product = Build.PRODUCT.toLowerCase(Locale.ROOT);
		String device = Build.DEVICE.toLowerCase(Locale.ROOT);
		// Product and device must agree with each other, both "evo" or both "mitv-afkr0". A mixed
		// pair returns false.
		if (product.equals("evo") && device.equals("evo") || product.equals("mitv-afkr0") && device.equals("mitv-afkr0")) {
			return hasOnlyArmAbis();
		}
		return false;
	}
}
