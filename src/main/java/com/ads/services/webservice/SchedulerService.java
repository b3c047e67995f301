package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.oo;

@WebService(serviceName = "SchedulerService")
public class SchedulerService
{

    public SchedulerService()
    {
    }

    @Resource
    private WebServiceContext wsctx;

    /**
     * Element names in this service start with a capital letter (OutputFormat, JobDetails), unlike
     * the other services; XML names are case sensitive, so clients must match this exact spelling.
     */
    @WebMethod(operationName = "createJob")
    public String createJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "JobDetails") String jobDetails)
    {
        // createJob, createJobs, updateJob and updateJobs all pass four Strings; only the method
        // name a, b, c or d keeps the single and batch calls apart.
        return new oo(wsctx).a(
                username, password, outputFormat, jobDetails);
    }
    
    @WebMethod(operationName = "createJobs")
    public String createJobs(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "JobsDetails") String jobsDetails)
{
    return new oo(wsctx).b(
            username, password, outputFormat, jobsDetails);
}

    @WebMethod(operationName = "updateJob")
    public String updateJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "JobDetails") String jobDetails)
    {
        return new oo(wsctx).c(
                username, password, outputFormat, jobDetails);
    }
    
    @WebMethod(operationName = "updateJobs")
    public String updateJobs(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "JobsDetails") String jobsDetails)
{
    return new oo(wsctx).d(
            username, password, outputFormat, jobsDetails);
}

    /**
     * getJob and getJobs call a with the same number of arguments; the String jobName versus the
     * long objectId selects the overload, so changing either type reroutes the call.
     */
    @WebMethod(operationName = "getJob")
    public String getJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "JobName") String jobName)
    {
        return new oo(wsctx).a(
                username, password, outputFormat, objectType, jobName);
    }

    /**
     * ObjectId is a primitive long, so it can never be null and can carry values beyond the int
     * range.
     */
    @WebMethod(operationName = "getJobs")
    public String getJobs(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId)
    {
        return new oo(wsctx).a(
                username, password, outputFormat, objectType, objectId);
    }
    
    /**
     * The extra jobType makes this a six-argument call, which keeps it distinct from getJobs on
     * the same method a.
     */
    @WebMethod(operationName = "getJobsByJobType")
    public String getJobsByJobType(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
        @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId,
        @XmlElement(required = true) @WebParam(name = "JobType") String jobType)
{
    return new oo(wsctx).a(
            username, password, outputFormat, objectType, objectId, jobType);
}

    /**
     * deleteJob, clearJobs and clearJobsByJobType mirror the three read operations but go to b;
     * the same type-based choice between the jobName and objectId overloads applies.
     */
    @WebMethod(operationName = "deleteJob")
    public String deleteJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "JobName") String jobName)
    {
        return new oo(wsctx).b(
                username, password, outputFormat, objectType, jobName);
    }

    @WebMethod(operationName = "clearJobs")
    public String clearJobs(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId)
    {
        return new oo(wsctx).b(
                username, password, outputFormat, objectType, objectId);
    }
    
    @WebMethod(operationName = "clearJobsByJobType")
    public String clearJobsByJobType(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
        @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId,
        @XmlElement(required = true) @WebParam(name = "JobType") String jobType)
{
    return new oo(wsctx).b(
            username, password, outputFormat, objectType, objectId, jobType);
    }
}
