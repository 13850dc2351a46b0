// Replacement for the unserved QMBForm form library: receives the choices of a selector row.
package com.quemb.qmbform.descriptor;

import java.util.List;

public interface DataSourceListener {
    void onDataSourceLoaded(List<?> list);
}
