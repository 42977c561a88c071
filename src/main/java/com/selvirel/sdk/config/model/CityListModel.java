package com.selvirel.sdk.config.model;

import java.util.ArrayList;

/**
 * A list of cities (the hot-city grid).
 */
public class CityListModel {

    public ArrayList<CityModel> cityList;
}
