/*
 * Describes the device CPU from android.os.Build in two ways: as a comma-joined list of all
 * supported ABIs, or as a CpuType mapped from the first ABI. Both fall back to Build.CPU_ABI when
 * the supported list is empty.
 */
package com.melralin.videocreator.util;

import android.os.Build;

/**
 * The device's CPU as android.os.Build reports it (its first, preferred ABI).
 */
public class CpuInfoUtil {

	public static enum CpuType {
		ARMV5, ARMV7, ARM64, X86, X86_64, MIPS, UNKNOWN
	}

	/** The ABIs the device runs, most preferred first, e.g. "arm64-v8a,armeabi-v7a,armeabi". */
	public static String getCpuString() {
		String[] abis = Build.SUPPORTED_ABIS;
		if (abis == null || abis.length == 0) {
			// String.valueOf turns a null CPU_ABI into the text "null".
			return String.valueOf(Build.CPU_ABI);
		}
		StringBuilder sb = new StringBuilder();
		for (String abi : abis) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(abi);
		}
		return sb.toString();
	}

	public static CpuType getCpuType() {
		String[] abis = Build.SUPPORTED_ABIS;
		String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
		if (abi == null) {
			return CpuType.UNKNOWN;
		}
		// The exact "armeabi-v7a" test must come before the "armeabi" prefix test, or ARMv7
		// devices would be reported as ARMV5.
		if (abi.equals("armeabi-v7a")) {
			return CpuType.ARMV7;
		} else if (abi.equals("arm64-v8a")) {
			return CpuType.ARM64;
		} else if (abi.startsWith("armeabi")) {
			return CpuType.ARMV5;
		} else if (abi.equals("x86")) {
			return CpuType.X86;
		} else if (abi.equals("x86_64")) {
			return CpuType.X86_64;
		} else if (abi.startsWith("mips")) {
			// Any ABI that starts with "mips", mips64 included, maps to MIPS; anything else that
			// is unmatched is UNKNOWN.
			return CpuType.MIPS;
		}
		return CpuType.UNKNOWN;
	}
}
