/*
 * Adds nothing to Data, so only the fields Data declares are available on this response.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class GrapSheetKyOrFyBean extends Data {
}
