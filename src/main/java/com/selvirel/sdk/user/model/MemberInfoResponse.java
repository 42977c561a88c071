package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of the member-info calls: data MemberInfo.
 */
public class MemberInfoResponse extends QResponse<MemberInfo> {
}
