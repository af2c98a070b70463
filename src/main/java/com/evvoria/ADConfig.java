package com.evvoria;

/**
 * One entry of ADSettings.ADConfigArray.
 */
public class ADConfig {

}
