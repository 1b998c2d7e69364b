// Stand-in for the mtop gateway SDK's request data marker: a class whose fields are the request's parameters.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
