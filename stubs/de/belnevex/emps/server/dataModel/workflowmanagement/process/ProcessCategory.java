/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.process;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;

public enum ProcessCategory {

    PERSON(Person.class);

    private final Class<? extends PersistentEMPSObject> executableOnClass;

    ProcessCategory(Class<? extends PersistentEMPSObject> executableOnClass) {
        this.executableOnClass = executableOnClass;
    }

    public Class<? extends PersistentEMPSObject> getExecutableOnClass() {
        return executableOnClass;
    }
}
