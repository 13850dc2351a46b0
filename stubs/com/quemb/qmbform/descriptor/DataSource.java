// Replacement for the unserved QMBForm form library: supplies the choices of a selector row.
package com.quemb.qmbform.descriptor;

public interface DataSource {
    void loadData(DataSourceListener listener);
}
