/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.base;

public class PersistentEMPSObject {

    private final long id;

    public PersistentEMPSObject(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
