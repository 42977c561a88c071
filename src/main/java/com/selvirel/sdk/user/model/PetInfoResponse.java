package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET account/pet_info: data PetInfo.
 */
public class PetInfoResponse extends QResponse<PetInfo> {
}
