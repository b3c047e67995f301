package unnamed;

public class WorkflowStageSaver {
}
