/*
 * Declares an empty class visible only inside the sequences package.
 */
package sequences;

class SequenceConversionsBase {
}
