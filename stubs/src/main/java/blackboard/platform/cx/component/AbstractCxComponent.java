// Stand-in for Blackboard Learn's AbstractCxComponent, the base of a building block's CX component.
package blackboard.platform.cx.component;

public abstract class AbstractCxComponent implements CxComponent {
}
