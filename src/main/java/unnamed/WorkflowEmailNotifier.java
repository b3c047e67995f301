package unnamed;

public class WorkflowEmailNotifier {
}
