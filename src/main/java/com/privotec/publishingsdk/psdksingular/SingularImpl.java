package com.privotec.publishingsdk.psdksingular;

/**
 * The publishing SDK's Singular part; the install-referrer relay logs under its simple name.
 */
public class SingularImpl {
}
