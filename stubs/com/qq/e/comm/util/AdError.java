// Stand-in for the ad SDK's error type (ad services are not rebuilt here).
package com.qq.e.comm.util;

/**
 * Has no error code or message, unlike the SDK's.
 */
public class AdError {
}
