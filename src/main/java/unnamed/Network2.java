package unnamed;

import com.brinono.cgate.project.Project;

public class Network2 extends ManagedObject {
    public Network2(Project project, String type, String interfaceAddress, String name, String props) {
    }
}
