/*
 * Subclass of Data that adds no fields or methods.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;

public class BaseData extends Data {
}
