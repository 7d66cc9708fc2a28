// Stand-in for the Zapp Pipes data-source bundle (not served here): gets the data source's URL and hands its JSON feed back as the pipes response.
var zappPipes = {
    ZappPipesGetter: function () {
        this.get = function (url, callback) {
            var request = new XMLHttpRequest();
            request.open("GET", url, true);
            request.onload = function () {
                callback({code: request.status, response: request.responseText});
            };
            request.onerror = function () {
                callback({code: 500, message: "" + request.error});
            };
            request.send(null);
        };
    }
};
