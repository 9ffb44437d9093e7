// Stand-in for the IXP experimentation SDK's assignment status enum (AssignmentResponse): the tree's copy only names the type and uses none of its constants; with no experiment data service reachable no value of it is ever read.
package com.intuit.identity.exptplatform.enums;

public enum AssignmentStatusEnum {
}
